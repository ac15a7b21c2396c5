package com.obvomex.ObvoMex.enums;

import com.google.gson.annotations.SerializedName;

/**
 * How a community's members vote on comments: not at all, up and down with a net score, or likes.
 */
public enum CommentUpvotingType {
    @SerializedName("none")
    NONE,
    @SerializedName("up_voting")
    UP_VOTING,
    @SerializedName("like")
    LIKE
}
