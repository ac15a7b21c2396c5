package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.widget.CustomAutoCompleteTextView;

/**
 * Applies the xml TextViewFont size in dp or sp when inflated. With no size given it falls back to
 * 16dp.
 */
public class BaseCustomAutoCompleteTV extends CustomAutoCompleteTextView {

    /**
     * Font scale type key for sizes in DP
     */
    private static final String IS_FONT_IN_DP = "dp";
    /**
     * Font scale type key for sizes in SP
     */
    private static final String IS_FONT_IN_SP = "sp";

    /**
     * This is used to access font-scale from default xml
     */
    private int fontSize = 0;

    /**
     * This is member string variable which decides if font is in dp or sp
     */
    private String fontScaleModulus = IS_FONT_IN_DP;

    /**
     * This is the default font size for EditText
     */
    private static final int DEFAULT_FONT_SIZE = 16;

    public BaseCustomAutoCompleteTV(Context context) {
        // Created from code, no attributes are read, so none of the font sizing here is applied.
        super(context);
    }

    public BaseCustomAutoCompleteTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    public BaseCustomAutoCompleteTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }


    /**
     * This method initialize the fonts as per default
     *
     * @param context activity context
     * @param attrs   {@link AttributeSet}
     */
    private void initializeFonts(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // checking if we have font-scale modulus from xml
        // index 1: font size value, index 0: font scale type
        if (getContext() instanceof DiscussionActivityWithCardUi) {
            // The id is already set from the xml attributes by the super constructor. Inside a
            // DiscussionActivityWithCardUi only the message_text view reads its xml size. Every
            // other view keeps 0 and so gets the 16dp default.
            if (getId() == com.obvomex.RealLifeRealCrime.R.id.message_text) {
                fontSize = a.getInteger(1, 0);
                fontScaleModulus = a.getString(0);
            }
        } else {
            fontSize = a.getInteger(1, 0);
            fontScaleModulus = a.getString(0);
        }

        if (TextUtils.isEmpty(a.getString(0))) { // checking if
            // we have font-scale type declared in xml if null then take DP by default
            fontScaleModulus = IS_FONT_IN_DP;
        }
        // Both attributes must be read before this, because the TypedArray can't be used after
        // recycle.
        a.recycle();
        /*
         * Setting the default font size here according to scale modulus
         * Default is "dp" and DEFAULT_FONT_SIZE = 16dp
         */
        setFontSizeInDp();
    }

    /**
     * method to set default font size in dp or sp
     */
    private void setFontSizeInDp() {
        // A scale type other than dp or sp, in any case, sets no size here. The view keeps the
        // size the super constructor gave it.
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
