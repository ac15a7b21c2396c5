/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which is not served: a sign-in service that is not
 * rebuilt here. No Twitter session ever exists, and a sign-in attempt reports that it is unavailable.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
