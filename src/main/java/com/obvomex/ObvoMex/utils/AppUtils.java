package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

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

    /** The HTTP stack of the app's Volley queues; the second argument is the timeout in ms, 0 for Volley's default. */
    public static com.android.volley.toolbox.HurlStack getHurlStackObject(Context context, int timeout) {
        return new com.android.volley.toolbox.HurlStack();
    }
}
