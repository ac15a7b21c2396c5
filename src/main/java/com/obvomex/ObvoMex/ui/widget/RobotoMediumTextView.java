/*
 * Sets the sans-serif-medium family at normal style after the superclass constructor runs, so it
 * overrides any typeface set in XML. Creating the view from code with only a context passes null
 * attributes.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in Roboto (sans-serif-medium, NORMAL).
 */
public class RobotoMediumTextView extends AppCompatTextView {

    public RobotoMediumTextView(Context context) {
        this(context, null);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
