/*
 * Sets the sans-serif-light family at normal style after the superclass constructor runs, so it
 * overrides any typeface set in XML. Creating the view from code with only a context passes null
 * attributes.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in Roboto (sans-serif-light, NORMAL).
 */
public class RobotoLightTextView extends AppCompatTextView {

    public RobotoLightTextView(Context context) {
        this(context, null);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
