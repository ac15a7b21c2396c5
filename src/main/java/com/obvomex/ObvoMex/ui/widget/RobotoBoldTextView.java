/*
 * Sets a bold sans-serif typeface after the superclass constructor runs, so it overrides any
 * typeface set in XML attributes. The one-argument constructor passes null attributes to reach the
 * same code.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in Roboto (sans-serif, BOLD).
 */
public class RobotoBoldTextView extends AppCompatTextView {

    public RobotoBoldTextView(Context context) {
        this(context, null);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
