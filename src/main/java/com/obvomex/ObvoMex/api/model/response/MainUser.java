package com.obvomex.ObvoMex.api.model.response;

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

    String bio;
    /** The birth date, as 2001-04-30. */
    String birth_date;

    public String getBirthDate() {
        return birth_date;
    }
    boolean blocked;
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

    String level;
    boolean in_trial;
    java.util.List<String> unlocked_contents;
    java.util.List<com.obvomex.ObvoMex.api.model.response.obvomex.VipLevels> vip_levels;

    /** The user's access level (bronze, silver, gold, platinum), or null. */
    public String getLevel() {
        return level;
    }

    /** Whether the user has bought or unlocked the content with this id (a feed id or a product id). */
    public boolean hasUnlockedContent(String contentId) {
        return unlocked_contents != null && unlocked_contents.contains(contentId);
    }

    /** Marks the content unlocked for this session, as the server has it once it is unlocked there. */
    public void addUnlockedContent(String contentId) {
        if (unlocked_contents == null) unlocked_contents = new java.util.ArrayList<>();
        if (!unlocked_contents.contains(contentId)) unlocked_contents.add(contentId);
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

    boolean email_verified;
    boolean validated_user;
    String display_level;

    public boolean isEmailVerified() {
        return email_verified;
    }

    /** First and last name, or the username when the user gave no name. */
    public String getDisplayName() {
        String name = ((first_name == null ? "" : first_name) + " " + (last_name == null ? "" : last_name)).trim();
        return name.isEmpty() ? username : name;
    }

    public boolean isVarifieduser() {
        return "true".equalsIgnoreCase(verified) || "1".equals(verified);
    }

    public boolean isValidatedUser() {
        return validated_user;
    }

    public String getVerified_user_label(android.content.Context context) {
        return verified_user_label == null || verified_user_label.isEmpty()
                ? context.getString(com.obvomex.ObvoMex.R.string.verified_user) : verified_user_label;
    }

    /** The community's own name for the user's level, or null to show the level as it is. */
    public String getDisplayLevel() {
        return display_level;
    }

    java.util.List<String> ignored_users;

    /** The ids of the members this user ignores. */
    public java.util.List<String> getIgnoredUsers() {
        return ignored_users == null ? new java.util.ArrayList<>() : ignored_users;
    }

    public static final APIParsingModule<ResponseList<MainUser>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MainUser>>() {
        @Override
        public final ResponseList<MainUser> parse(RequestType type, JSONObject jsonObject, RestError error) {
            ResponseList<MainUser> users = new ResponseList<>();
            users.setRestError(error);
            if (error == null && jsonObject != null) {
                org.json.JSONArray array = jsonObject.optJSONArray("users");
                for (int i = 0; array != null && i < array.length(); i++) {
                    users.add(PARSER.parse(type, array.optJSONObject(i), null));
                }
                users.setNextPage(jsonObject.optInt("next_page"));
            }
            return users;
        }
    };
    String mobile_country_code;
    String mobile_number;

    /** The region of the user's phone (such as "US"), not its dialling prefix. */
    public String getMobile_country_code() {
        return mobile_country_code;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    private transient java.util.ArrayList<GroupItem> forum_groups;

    /** The forum groups the user may post in, as the server last sent them. */
    public void setForum_groups(java.util.ArrayList<GroupItem> forum_groups) {
        this.forum_groups = forum_groups;
    }
}
