package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.widget.CustomEditText;

/**
 * A custom EditText which extends {@link CustomEditText} class.<br>
 * This class applies the font size declared in xml, either in sp or dp,
 * so no need to handle it manually for any class extending this class.
 */
public class BaseCustomEditText extends CustomEditText {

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
     * Constructor which is used if this TextView is created dynamically from java
     * code
     *
     * @param context The application's environment.
     */
    public BaseCustomEditText(Context context) {
        // With no AttributeSet, initializeFonts never runs. The size is whatever CustomEditText
        // sets, not 16dp.
        super(context);
    }

    /**
     * Default constructor which is used if this TextView is created from xml
     * without a custom defStyle resource in xml
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BaseCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFonts(context, attrs);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a specified style
     * resource to supply default values for the view. Can be 0 to not look for
     * defaults.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This
     *                 may either be an attribute resource, whose value will be
     *                 retrieved from the current theme, or an explicit style
     *                 resource.
     */
    public BaseCustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFonts(context, attrs);
    }

    /**
     * This method initialize the fonts as per default settings
     *
     * @param context activity context
     * @param attrs   {@link AttributeSet}
     */
    private void initializeFonts(Context context, AttributeSet attrs) {
        // Index 1 is read as an integer and defaults to 0 when absent. Later, 0 means "use
        // DEFAULT_FONT_SIZE".
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

        // checking if we have font-scale modulus from xml
        // index 1: font size value, index 0: font scale type
        if (getContext() instanceof DiscussionActivityWithCardUi) {
            // getId() already holds the xml id, set by the super constructor above. Inside
            // DiscussionActivityWithCardUi every other view skips its xml size and scale type, so
            // it shows 16dp whatever its xml says.
            if (getId() == com.obvomex.RealLifeRealCrime.R.id.message_text) {
                fontSize = a.getInteger(1, 0);
                fontScaleModulus = a.getString(0);
            }
        } else {
            fontSize = a.getInteger(1, 0);
            fontScaleModulus = a.getString(0);
        }

        // This reads the attribute again rather than the field. So an empty value resets the type
        // even where the branch above assigned nothing. It also keeps fontScaleModulus from being
        // null below. A non-empty type other than dp or sp, compared ignoring case, leaves the
        // text size unchanged.
        if (TextUtils.isEmpty(a.getString(0))) { // checking if
            // we have font-scale type declared in xml if null then take DP by default
            fontScaleModulus = IS_FONT_IN_DP;
        }

        // This must follow every read of a, since the recycled TypedArray goes back to a shared
        // pool.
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
        //	checking if font type is "dp"
        if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_DP)) {
            // checking if font-size is available in xml or not
            // not available put default value
            if (fontSize == 0) {
                // An xml size of 0 can't be told apart from a missing one, so either gives 16dp.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                // available so show it
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        } else if (fontScaleModulus.equalsIgnoreCase(IS_FONT_IN_SP)) { // checking if
            // font type is "sp"
            if (fontSize == 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }

}
