package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The community's settings of what members see while they write: whether typing @ suggests members.
 */
public class RegistrationControlsBean {

    boolean show_mention_suggestion;

    public boolean isShowMentionSuggestion() {
        return show_mention_suggestion;
    }
}
