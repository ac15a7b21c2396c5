package com.obvomex.ObvoMex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application: a process-wide instance that the screens reach through getInstance().
 */
public class AppDelegate extends Application {

    private static AppDelegate instance;
    private int displayDensityDpi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppDelegate getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** Downloads of the audio app that never finished; nothing is downloaded outside it. */
    public static void clearUnfinishedDownloads() {
    }

    public void setDisplayMatrics(int densityDpi) {
        displayDensityDpi = densityDpi;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Without a connection the offline app takes over; this app has no offline screens, so it only closes. */
    public void handleOfflineSupport(Activity activity) {
        activity.finish();
    }
}
