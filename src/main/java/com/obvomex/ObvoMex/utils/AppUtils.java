package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

/**
 * Small helpers that many screens share.
 */
public class AppUtils {

    /** Fills a shape drawable (a button's background) with the app's primary colour. */
    public static void changeDrawableSolidColor(Context context, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(getObvomexPrimaryColorCms(context));
        }
    }

    /** The community's theme colour, or the app's primary colour when it has none. */
    public static int getObvomexPrimaryColorCms(Context context) {
        String color = AppSession.getInstance().getObvoMexClient() == null ? null
                : AppSession.getInstance().getObvoMexClient().getAppThemeColor();
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    public static void changeSwitchThumbTintColor(Switch view, int color) {
        view.setThumbTintList(ColorStateList.valueOf(color));
    }

    public static void changeSwitchTrackTintColor(Switch view, int color) {
        view.setTrackTintList(ColorStateList.valueOf(color));
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Whether the community shows its groups. */
    public static boolean isGroupActive() {
        return AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isGroup_visibility();
    }

    public static boolean isGuestUser() {
        MainUser user = AppSession.getInstance().getMainUser();
        return user != null && user.isGuest();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageVersion() {
        Context context = AppDelegate.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSongDynamicName(Context context) {
        return context.getString(R.string.song);
    }

    public static String getSongPluralName(Context context) {
        return context.getString(R.string.songs);
    }

    /** Opens a web address in the browser. */
    public static void openUrl(Context context, String url, boolean inApp, boolean share, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) intent.putExtras(extras);
        context.startActivity(intent);
    }

    /** A mail to the community's support address, signed with the username. */
    public static void sendSupportEmail(Activity activity, String username) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_email_subject, username));
        activity.startActivity(intent);
    }

    /** The downloads list is shown in the app's colour unless the caller gave it the feed's. */
    public static void setExtraIntentInVR(Intent intent, Context context) {
        if (!intent.hasExtra("primary_color")) {
            intent.putExtra("primary_color", String.format("#%06X", 0xFFFFFF & getObvomexPrimaryColorCms(context)));
        }
    }

    /** Forgets the sign-in and everything stored for the user, and goes back to the sign-in form. */
    public static void clearDataOnLogout(Activity activity) {
        ObvoMexOAuthManager.setAccessToken(null);
        AppDelegate.getInstance().invalidateCurrentUser();
        SharedPref.getInstance(activity).clear();
        AppSession.getInstance().clear();
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .putExtra("SplashContainerFragmentShowLoginForm", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finishAffinity();
    }
}
