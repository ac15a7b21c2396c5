/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

/** Which edge the cards under the top one peek out from. */
public enum StackFrom {
    None, Top, Bottom, Left, Right
}
