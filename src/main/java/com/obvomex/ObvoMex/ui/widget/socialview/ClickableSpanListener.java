package com.obvomex.ObvoMex.ui.widget.socialview;

/**
 * Hears taps on a text's @mentions, #hashtags and web addresses.
 */
public interface ClickableSpanListener {

    void onMentionNameClicked(String mentionName);

    default void onHashTagClicked(String hashTagText) {
    }

    default void onWebUrlClicked(String url) {
    }
}
