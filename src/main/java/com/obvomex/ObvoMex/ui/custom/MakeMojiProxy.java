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
        return HtmlCompat.fromHtml(android.text.TextUtils.htmlEncode(text), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void setText(Spanned text, TextView view) {
        view.setText(text);
    }
}
