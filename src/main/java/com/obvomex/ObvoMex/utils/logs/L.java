package com.obvomex.ObvoMex.utils.logs;

import android.util.Log;

/**
 * The app's short log calls: a message under the app's tag or a caller's own, and exceptions with
 * their stack trace.
 */
public class L {

    private static final String TAG = "ObvoMex";

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
