package com.obvomex.ObvoMex.ui.widget.socialview;

/**
 * Hears taps on a text's @mentions, #hashtags and web addresses.
 */
public interface ClickableSpanListener {

    void onMentionNameClicked(String mentionName);

    void onHashTagClicked(String hashTagText);

    void onWebUrlClicked(String url);
}
