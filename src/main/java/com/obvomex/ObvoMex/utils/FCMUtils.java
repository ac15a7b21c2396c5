package com.obvomex.ObvoMex.utils;

import android.content.Context;

/**
 * The push token of this device, as the push service last gave it.
 */
public class FCMUtils {

    public static String getNotificationToken(Context context) {
        return SharedPref.getInstance(context).getNotificationToken();
    }
}
