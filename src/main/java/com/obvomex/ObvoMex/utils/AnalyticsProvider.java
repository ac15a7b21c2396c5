package com.obvomex.ObvoMex.utils;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics services (Google Analytics and the app's event recorder), which are not
 * rebuilt here: each event is written to the log.
 */
public class AnalyticsProvider {

    public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();

    public void sendGAEvent(String category, String action, String label) {
        Log.d("Analytics", category + " / " + action + " / " + label);
    }

    public void recordEvent(String event, Map<String, ?> params) {
        Log.d("Analytics", event + " " + params);
    }
}
