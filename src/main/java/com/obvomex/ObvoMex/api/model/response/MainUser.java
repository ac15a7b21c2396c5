package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The signed-in user.
 */
public class MainUser extends GuestUser {

    public static final APIParsingModule<MainUser> PARSER = new APIParsingModule<MainUser>() {
        @Override
        public final MainUser parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, MainUser.class);
        }
    };

    @Expose
    String bio;
    @Expose
    boolean blocked;
    @Expose
    boolean guest;

    public String getBio() {
        return bio;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** A visitor who skipped signing up. */
    public boolean isGuest() {
        return guest;
    }

    @Expose
    String level;
    @Expose
    boolean vip;
    @Expose
    boolean in_trial;
    @Expose
    java.util.List<String> unlocked_contents;
    @Expose
    java.util.List<com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels> vip_levels;

    /** The user's access level (bronze, silver, gold, platinum), or null. */
    public String getLevel() {
        return level;
    }

    /** Whether the user has bought or unlocked the content with this id (a feed id or a product id). */
    public boolean hasUnlockedContent(String contentId) {
        return unlocked_contents != null && unlocked_contents.contains(contentId);
    }

    /** A VIP member; a trial member counts only for content not locked for trials. */
    public boolean isObvoMexVip(boolean lockedForTrial) {
        return vip && !(lockedForTrial && in_trial);
    }

    public java.util.List<com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels> getUserVip_levels() {
        return vip_levels;
    }

    public boolean isUserInTrial() {
        return in_trial;
    }
}
