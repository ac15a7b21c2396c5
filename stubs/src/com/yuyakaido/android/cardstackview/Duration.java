/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

/** How long a card takes to leave or come back, in milliseconds. */
public enum Duration {
    Fast(100), Normal(200), Slow(500);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
