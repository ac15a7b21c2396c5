/*
 * Holds one discussion message that Gson reads through PARSER and Response.parseGson, so a failed
 * call yields an empty message carrying the error. Replies nest as further Message objects in
 * reply_messages, read with the same field mapping. Getters return the fields unchanged, including
 * the timestamps as the server's strings.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

import java.util.List;

/**
 * A message of a discussion (a post's chat or a live video's comments), with its replies, as the server sends it.
 */
public class Message extends Response {

    public static final APIParsingModule<Message> PARSER = new APIParsingModule<Message>() {
        @Override
        public final Message parse(RequestType type, JSONObject jsonObject, RestError error) {
            // If the call failed, every field keeps its default: null strings and lists, zero
            // counts and false flags.
            return parseGson(jsonObject, error, Message.class);
        }
    };

    /**
     * The id is filled from either the "_id" key or the "id" key.
     */
    @SerializedName(value = "_id", alternate = "id")
    String id;
    String text;
    String actual_text;
    String photo_url;
    /** When it was written, in the discussion server's form: 2026-12-16 13:41:26 (UTC). */
    String created_at;
    String updated_at;
    /**
     * The author comes from the JSON key "user", not from "created_by".
     */
    @SerializedName("user")
    GuestUser created_by;
    String group_id;
    String root_message_id;
    int likes;
    int dislikes;
    int cached_votes_score;
    boolean liked_by_current_user;
    boolean disliked_by_current_user;
    boolean approved;
    boolean reply;
    int total_reply_messages;
    /**
     * Stays null when the JSON has no "reply_messages", and total_reply_messages is the server's
     * own count, not this list's size.
     */
    List<Message> reply_messages;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getActualText() {
        return actual_text;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    /**
     * Returns the raw created_at string, not a parsed Date.
     */
    public String getCreateDate() {
        return created_at;
    }

    public String getLastUpdateTime() {
        return updated_at;
    }

    public GuestUser getCreatedBy() {
        return created_by;
    }

    public String getGroupId() {
        return group_id;
    }

    public String getRootMessageId() {
        return root_message_id;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public int getCached_votes_score() {
        return cached_votes_score;
    }

    public boolean isLiked_by_current_user() {
        return liked_by_current_user;
    }

    public boolean isDisliked_by_current_user() {
        return disliked_by_current_user;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isReply() {
        return reply;
    }

    public int getTotal_reply_messages() {
        return total_reply_messages;
    }

    /**
     * Returns the field as it is, so callers must expect null.
     */
    public List<Message> getReply_messages() {
        return reply_messages;
    }
}
