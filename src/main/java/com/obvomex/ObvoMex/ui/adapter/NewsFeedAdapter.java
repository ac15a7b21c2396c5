package com.obvomex.ObvoMex.ui.adapter;

/**
 * The feed's card styles: the new card (separate like and comment counts) or the old one.
 */
public class NewsFeedAdapter {

    public enum CardLayout {
        NEW_CARD,
        OLD_CARD
    }
}
