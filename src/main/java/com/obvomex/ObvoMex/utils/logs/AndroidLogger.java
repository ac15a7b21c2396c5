/*
 * Logs error messages under the app's tag; a null message is logged as "null".
 */
package com.obvomex.ObvoMex.utils.logs;

import android.util.Log;

/**
 * The app's log.
 */
public class AndroidLogger {

    private static final String TAG = "ObvoMex";

    public static void logException(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
