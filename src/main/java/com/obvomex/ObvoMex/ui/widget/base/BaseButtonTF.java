package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.custom.ObvoMexButton;

/**
 * The app's button with its text size given in xml by the TextViewFont attributes, as
 * {@link BaseTextView} reads them.
 */
public class BaseButtonTF extends ObvoMexButton {

    public BaseButtonTF(Context context) {
        super(context);
    }

    public BaseButtonTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        BaseTextView.applyFontSize(this, attrs);
    }

    public BaseButtonTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BaseTextView.applyFontSize(this, attrs);
    }
}
