package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The community the app belongs to.
 */
public class Community extends Response {

    public static final APIParsingModule<Community> PARSER = new APIParsingModule<Community>() {
        @Override
        public final Community parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, Community.class);
        }
    };

    String id;
    String name;
    boolean group_visibility;
    boolean daily_digest_enabled;
    String daily_digest_option_label;
    String download_url;
    com.obvomex.ObvoMex.enums.CommentUpvotingType comment_upvoting_type;

    public String getName() {
        return name;
    }

    public boolean isGroup_visibility() {
        return group_visibility;
    }

    public boolean isDaily_digest_enabled() {
        return daily_digest_enabled;
    }

    public String getDaily_digest_option_label() {
        return daily_digest_option_label;
    }

    /** Where the community's app is downloaded; shares append it. */
    public String getDownloadUrl() {
        return download_url;
    }

    /** How members vote on comments (comments show likes where it is not set). */
    public com.obvomex.ObvoMex.enums.CommentUpvotingType getCommentUpvotingType() {
        return comment_upvoting_type;
    }
}
