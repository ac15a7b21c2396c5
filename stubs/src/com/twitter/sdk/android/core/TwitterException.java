/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which is not served: a sign-in service that is not
 * rebuilt here. No Twitter session ever exists, and a sign-in attempt reports that it is unavailable.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
