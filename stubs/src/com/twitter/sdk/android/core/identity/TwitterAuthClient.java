/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which is not served: a sign-in service that is not
 * rebuilt here. No Twitter session ever exists, and a sign-in attempt reports that it is unavailable.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }
}
