package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvomex.ObvoMex.R;

/**
 * A text whose size can be given in xml by the TextViewFont attributes: {@code fontSize} in the
 * unit {@code fontScaleType} names ("dp", the default, or "sp"). Without them it keeps the size of
 * its style or {@code android:textSize}.
 */
public class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontSize(this, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontSize(this, attrs);
    }

    /** Sets the view's text size from its TextViewFont attributes, when they give one. */
    static void applyFontSize(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        String scaleType = a.getString(R.styleable.TextViewFont_fontScaleType);
        int size = a.getInteger(R.styleable.TextViewFont_fontSize, 0);
        a.recycle();
        if (size > 0) {
            view.setTextSize("sp".equalsIgnoreCase(scaleType)
                    ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
