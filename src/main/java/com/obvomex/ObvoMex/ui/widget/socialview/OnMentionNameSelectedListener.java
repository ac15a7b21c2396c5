package com.obvomex.ObvoMex.ui.widget.socialview;

import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;

/**
 * Hears the member chosen in the mention suggestions, and their list's call for its next page.
 */
public interface OnMentionNameSelectedListener {

    void onMentionNameSelected(MentionSuggestionResponse user);

    void onMentionNextPageCalled(int page);
}
