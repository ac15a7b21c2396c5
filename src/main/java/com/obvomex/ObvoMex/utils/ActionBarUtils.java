package com.obvomex.ObvoMex.utils;

import androidx.appcompat.app.ActionBar;

import com.obvomex.ObvoMex.ui.activity.BaseActivity;

/**
 * The title and Up button of a screen's action bar, where it has one.
 */
public class ActionBarUtils {

    public static void setTitle(BaseActivity activity, int title) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.setTitle(title);
    }

    public static void setDisplayHomeAsUpEnabled(BaseActivity activity, boolean enabled) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** The action bar in a colour given as hex ("#1E3A5F"). */
    public static void setColor(BaseActivity activity, String color) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor(color)));
    }

    /** The action bar in the community's theme colour. */
    public static void makeActionBarThemeColored(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(AppUtils.getObvomexPrimaryColorCms(activity)));
    }

    public static void setTitle(BaseActivity activity, String title) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.setTitle(title);
    }

    public static void hide(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.hide();
    }
}
