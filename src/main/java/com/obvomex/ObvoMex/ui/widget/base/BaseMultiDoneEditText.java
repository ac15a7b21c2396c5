package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.widget.MultilineDoneEditText;

/*
 * In this class, add all the code necessary to all your edit boxes
 */
public class BaseMultiDoneEditText extends MultilineDoneEditText {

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

    /**
     * Constructor when the view is constructed from a XML file.
     * this version uses specified attributes from XML file to style the view
     *
     * @param context
     * @param attrs
     */
    public BaseMultiDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    /**
     * Constructor when the view is constructed from a XML file.<br>
     * This version uses two attributes file's and styles as well
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BaseMultiDoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }

    /**
     * This constructor is used to create a view programatically
     *
     * @param context
     */
    public BaseMultiDoneEditText(Context context) {
        // Programmatic creation reads no attributes, so the size stays as MultilineDoneEditText
        // leaves it.
        super(context);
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
            // getId() works here because super(context, attrs) already applied the xml id. In a
            // DiscussionActivityWithCardUi, every view but message_text keeps fontSize 0 and the
            // "dp" type, giving 16dp.
            if (getId() == com.obvomex.RealLifeRealCrime.R.id.message_text) {
                fontSize = a.getInteger(1, 0);
                fontScaleModulus = a.getString(0);
            }
        } else {
            fontSize = a.getInteger(1, 0);
            fontScaleModulus = a.getString(0);
        }

        // An empty or missing type attribute forces dp, whichever branch ran, so the comparisons
        // below never see null.
        if (TextUtils.isEmpty(a.getString(0))) { // checking if
            // we have font-scale type declared in xml if null then take DP by default
            fontScaleModulus = IS_FONT_IN_DP;
        }
        // Release the array only after both attributes are read.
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
        if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_DP)) {
            // A declared size of 0 counts as absent. Size 20 with type "sp" gives 20sp, and size
            // 20 with no type gives 20dp.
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
