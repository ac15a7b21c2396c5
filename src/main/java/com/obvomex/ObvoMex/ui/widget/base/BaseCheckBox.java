package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box with its label's size given in xml by the TextViewFont attributes, as
 * {@link BaseTextView} reads them.
 */
public class BaseCheckBox extends AppCompatCheckBox {

    public BaseCheckBox(Context context) {
        super(context);
    }

    public BaseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        BaseTextView.applyFontSize(this, attrs);
    }

    public BaseCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BaseTextView.applyFontSize(this, attrs);
    }
}
