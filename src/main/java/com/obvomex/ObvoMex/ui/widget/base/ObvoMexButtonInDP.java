/*
 * Applies an XML-declared font size to a button, in dp or sp, by reading the TextViewFont
 * attributes once at inflation and then calling setTextSize. Both XML constructors run
 * initializeFonts, which fills fontSize and fontScaleModulus, and setFontSizeInDp then turns those
 * two fields into one setTextSize call. Inside a DiscussionActivityWithCardUi, only the view whose
 * id is message_text reads its attributes; every other view there keeps the 14dp default.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.custom.ObvoMexButton;

public class ObvoMexButtonInDP extends ObvoMexButton {

    /**
     * Font scale type key for sizes in DP
     */
    private static final String IS_FONT_IN_DP = "dp";
    private static final String IS_FONT_IN_SP = "sp";
    private int fontSize = 0;
    private String fontScaleModulus = IS_FONT_IN_DP;
    private static final int DEFAULT_FONT_SIZE = 14;


    /**
     * Built from code, so no attributes are read and the text size stays as the superclass set it.
     */
    public ObvoMexButtonInDP(Context context) {
        super(context);
    }

    public ObvoMexButtonInDP(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public ObvoMexButtonInDP(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }


    private void initializeFonts(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // index 1: font size value, index 0: font scale type
        if (getContext() instanceof DiscussionActivityWithCardUi) {
            if (getId() == com.obvomex.RealLifeRealCrime.R.id.message_text) {
                fontSize = a.getInteger(1, 0);
                fontScaleModulus = a.getString(0);
            }
        } else {
            fontSize = a.getInteger(1, 0);
            fontScaleModulus = a.getString(0);
        }

        // Runs after the branches above, so a missing scale type, which getString returns as null,
        // becomes "dp" before equalsIgnoreCase is called on it.
        if (TextUtils.isEmpty(a.getString(0))) { // checking if
            // we have font-scale type declared in xml if null then take DP by default
            fontScaleModulus = IS_FONT_IN_DP;
        }
        // Recycled only after every read, since a TypedArray must not be used once returned.
        a.recycle();
        setFontSizeInDp();
    }

    /**
     * For example, size 18 with type "sp" gives 18sp. A size of 0 gives 14dp whichever type is
     * set. Any type other than dp or sp leaves the size unchanged.
     */
    private void setFontSizeInDp() {
        if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_DP)) {
            if (fontSize == 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        } else if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_SP)) {
            if (fontSize == 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }
}
