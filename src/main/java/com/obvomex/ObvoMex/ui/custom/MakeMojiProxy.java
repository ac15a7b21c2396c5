package com.obvomex.ObvoMex.ui.custom;

import android.text.Spanned;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * The app's way to MakeMoji's emoji keyboard and its emoji in texts. MakeMoji's SDK is not in this
 * build, so the proxy reports itself disabled and texts show as plain text.
 */
public class MakeMojiProxy {

    public static boolean isEnabled() {
        return false;
    }

    public static Spanned fromPlainTextWithNoHtml(String text) {
        return new android.text.SpannableString(text);
    }

    /** The text with MakeMoji's emoji codes as emoji; without the SDK the text as it is. */
    public static Spanned fromPlainText(String text) {
        return fromPlainTextWithNoHtml(text);
    }

    public static void setText(Spanned text, TextView view) {
        view.setText(text);
    }

    /** A link tapped in MakeMoji's keyboard. */
    public interface HyperMojiProxy {
        void onClick(String url);
    }

    /** The text with its emoji as plain text; without the SDK the text is already plain. */
    public static String toPlainText(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /** Ties the emoji keyboard to the field; without the SDK there is no keyboard. */
    public static void detatchInput(android.view.View mojiInputLayout, android.widget.EditText editText) {
    }

    public static void showLeftNavigation(android.view.View mojiInputLayout, boolean show) {
    }

    public static void setHyperMojiProxyOnMojiInputLayout(android.view.View mojiInputLayout, HyperMojiProxy proxy) {
    }

    /** Whether the emoji keyboard has a page to go back to: never without the SDK. */
    public static boolean canGoBack(android.view.View mojiInputLayout) {
        return false;
    }

    public static boolean onBackPressed(android.view.View mojiInputLayout) {
        return false;
    }
}
