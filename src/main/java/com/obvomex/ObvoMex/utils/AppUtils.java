package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;

import com.obvomex.ObvoMex.R;

/**
 * Small helpers that many screens share.
 */
public class AppUtils {

    /** Fills a shape drawable (a button's background) with the app's primary colour. */
    public static void changeDrawableSolidColor(Context context, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /** The HTTP stack of the app's own Volley queues: HttpURLConnection. Its callers all ask for variant 0, the plain one. */
    public static com.android.volley.toolbox.HurlStack getHurlStackObject(Context context, int variant) {
        return new com.android.volley.toolbox.HurlStack();
    }

    /** The header bar's colour: the community's theme colour, or the app's primary colour. */
    public static String getHeaderBarColor(Context context) {
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        if (client != null && !TextUtils.isEmpty(client.getAppThemeColor())) return client.getAppThemeColor();
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /** The community's primary colour as a colour int. */
    public static int getObvomexPrimaryColorCms(Context context) {
        return Color.parseColor(getHeaderBarColor(context));
    }

    public static void changeIndeterminateProgressColor(Context context, ProgressBar progressBar) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(getObvomexPrimaryColorCms(context)));
    }

    /** Text over the header bar: white, which reads on the community's dark theme colours. */
    public static void setTextColorOnToggle(Context context, TextView textView) {
        textView.setTextColor(Color.WHITE);
    }

    /** Tints a toolbar icon to read on the header bar. */
    public static void changeMenuItemColor(Context context, Drawable drawable) {
        changeMenuItemColor(drawable, Color.WHITE);
    }

    public static void changeMenuItemColor(Drawable drawable, int color) {
        if (drawable != null) DrawableCompat.setTint(drawable.mutate(), color);
    }

    /**
     * Opens a link outside the app, in the browser or the app that handles it. The flags and the title
     * are the in-app browser's, which this app does not have.
     */
    public static void openUrl(Context context, String url, boolean showToolbar, boolean enableShare, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The badge of a verified user: the community's icon, or the plain one. */
    public static void setVerifiedDrawable(Context context, String iconUrl, ImageView imageView) {
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.ic_tick);
        } else {
            ImageHelper.displayDefaultImage(iconUrl, imageView);
        }
    }

    /** How a supporter level is shown: the community's own name for it, or the level capitalised. */
    public static String getSupporterLevelDisplay(String level, String displayLevel) {
        if (!TextUtils.isEmpty(displayLevel)) return displayLevel;
        return TextUtils.isEmpty(level) ? "" : Character.toUpperCase(level.charAt(0)) + level.substring(1);
    }
}
