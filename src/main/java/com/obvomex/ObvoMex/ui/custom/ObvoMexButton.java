package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button. ObvoMexButtonInDP builds on it to size its text from xml.
 */
public class ObvoMexButton extends AppCompatButton {

    public ObvoMexButton(Context context) {
        super(context);
    }

    public ObvoMexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObvoMexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
