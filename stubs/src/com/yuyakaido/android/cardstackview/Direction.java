/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

/** Where a card leaves the deck to. */
public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
}
