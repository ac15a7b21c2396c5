/*
 * Sets plain sans-serif after the superclass constructor runs, so it overrides any XML typeface.
 * This class has only the two-argument constructor, the one used by layout inflation.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field in Roboto regular.
 */
public class RobotoRegularEditText extends AppCompatEditText {

    public RobotoRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
