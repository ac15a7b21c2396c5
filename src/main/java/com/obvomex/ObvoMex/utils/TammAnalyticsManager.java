package com.obvomex.ObvoMex.utils;

import android.util.Log;

/**
 * Stand-in for the analytics service's event call (the service is not rebuilt here): each event is
 * written to the log with its name and screen.
 */
public class TammAnalyticsManager {

    public static void callNewTammAnalytics(String event, String screen, boolean isVideo, String videoId, boolean isFeed,
                                            String feedId, String courseId, String lessonId, String groupId, String userId) {
        Log.d("TammAnalyticsManager", event + " " + screen);
    }
}
