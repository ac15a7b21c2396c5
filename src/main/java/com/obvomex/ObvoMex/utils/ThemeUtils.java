package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints views in the community's colours.
 */
public class ThemeUtils {

    /** A rounded background with an outline of the given colour; sizes in dp, a dash of 0 draws a full line. */
    public static void setviewBackgroundTheme(Context context, View view, int radius, int strokeWidth, int solidColor,
                                              int dashWidth, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(AppUtils.dpToPx(context, radius));
        background.setColor(solidColor);
        background.setStroke(AppUtils.dpToPx(context, strokeWidth), strokeColor, AppUtils.dpToPx(context, dashWidth), AppUtils.dpToPx(context, dashWidth));
        view.setBackground(background);
    }
}
