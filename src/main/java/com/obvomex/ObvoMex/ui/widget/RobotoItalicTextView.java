/*
 * Sets an italic sans-serif typeface after the superclass constructor runs, so it overrides any
 * typeface set in XML. The one-argument constructor passes null attributes to reach the same code.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in Roboto (sans-serif, ITALIC).
 */
public class RobotoItalicTextView extends AppCompatTextView {

    public RobotoItalicTextView(Context context) {
        this(context, null);
    }

    public RobotoItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
    }
}
