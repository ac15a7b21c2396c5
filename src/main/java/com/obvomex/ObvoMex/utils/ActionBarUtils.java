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

    public static void hide(BaseActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) bar.hide();
    }
}
