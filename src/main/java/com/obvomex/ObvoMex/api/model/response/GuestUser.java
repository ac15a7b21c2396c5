package com.obvomex.ObvoMex.api.model.response;


/**
 * A member of the community as others see them.
 */
public class GuestUser extends Response {

    String id;
    String username;
    String email;
    String first_name;
    String last_name;
    String gender;
    String img_url;
    String thumb_img_url;
    String verified;
    String is_validated;
    String verified_user_label;
    String verified_user_icon;
    boolean tagged_user;
    Badge badge;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getGender() {
        return gender;
    }

    public String get_id() {
        return id;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getThumbImgUrl() {
        return thumb_img_url;
    }

    /** "true" or "1" when the community verified the user. */
    public String getVerified() {
        return verified;
    }

    public String getIsValidated() {
        return is_validated;
    }

    public String getVerified_user_label() {
        return verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public boolean isTaggedUser() {
        return tagged_user;
    }

    public Badge getBadge() {
        return badge;
    }

    /** The supporter badge the user bought. */
    public static class Badge {
        String id;
        String category;
        String sku;
        String status;
        String type;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getSku() {
            return sku;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }

    boolean is_following;
    boolean is_friend;
    boolean online;
    String location;
    String near_me_distance;
    boolean navigate_to_feed_topic;
    int navigation_feed_topic_id;
    transient FriendStatus friendStatus;

    /** How the signed-in user and this member follow each other. */
    public enum FriendStatus {
        FriendStatusNone, FriendStatusIFollow, FriendStatusFriends
    }

    public boolean getIs_following() {
        return is_following;
    }

    public void setIs_following(boolean following) {
        is_following = following;
    }

    /** Both follow each other. */
    public boolean getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean friend) {
        is_friend = friend;
    }

    public FriendStatus getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(FriendStatus status) {
        friendStatus = status;
    }

    public boolean isOnline() {
        return online;
    }

    public String getLocation() {
        return location;
    }

    /** How far the member is from the signed-in user, as the server words it ("2.5 km"). */
    public String getNearMeDistance() {
        return near_me_distance;
    }

    /** The member's profile leads to one of the feed topics instead. */
    public boolean isNavigateToFeedTopic() {
        return navigate_to_feed_topic;
    }

    public int getNavigationFeedTopicId() {
        return navigation_feed_topic_id;
    }

    private static final String KEY_USER = "guest_user";

    /** The member, for a screen's arguments; {@link #fromBundle(Bundle)} reads it back. */
    public android.os.Bundle toBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(KEY_USER, new com.google.gson.Gson().toJson(this));
        return bundle;
    }

    public static MainUser fromBundle(android.os.Bundle bundle) {
        return bundle == null ? null : new com.google.gson.Gson().fromJson(bundle.getString(KEY_USER), MainUser.class);
    }

    boolean vip;

    /** A VIP member. */
    public boolean isObvoMexVip() {
        return vip;
    }
}
