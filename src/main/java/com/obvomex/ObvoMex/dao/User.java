/*
 * Models a user profile for display and for passing between Android screens. Gson annotations map
 * server JSON names onto fields, and fromGuestUser copies a GuestUser response into a new
 * instance. The Parcel methods, together with toBundle and formBundle, carry an instance through a
 * Bundle under the TAG key. Identity rests on objectId alone, since equals and hashCode look at
 * nothing else. Helper methods build display names, verified and validated flags, and photo URLs
 * from the stored strings, resolving the URLs through TammAftyS3Util with objectId.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

import java.util.Date;

public class User implements Parcelable {
    /**
     * Also serves as the Bundle key; toBundle and formBundle must use the same key for a round
     * trip to work.
     */
    private static final String TAG = "User";


    private Long id;


    private String objectId;


    @SerializedName("username")
    private String username;
    private String gender;
    private String email;
    @SerializedName(value = "first_name")
    private String first_name;
    /**
     * Gson accepts either "lastName" or "last_name" when reading, and writes "lastName".
     */
    @SerializedName(value = "lastName", alternate = "last_name")
    private String last_name;


    /**
     * Kept as a string; isVarifieduser treats "true" or "1", in any case, as verified.
     */
    private String isVerified;


    /**
     * Only "true", in any case, counts for isValidatedUser; unlike isVerified, "1" does not.
     */
    protected String is_validated;
    private Badge badge;

    private String userImage;
    private String userImageThumb;


    private String verified_user_label;
    private String verified_user_icon;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIs_validated() {
        return is_validated;
    }

    public void setIs_validated(String is_validated) {
        this.is_validated = is_validated;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    @Expose
    protected boolean tagged;


    public boolean getTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    /**
     * Server "_id"; fromGuestUser puts this same value into both objectId and userId.
     */
    @SerializedName("_id")
    private String userId;

    /**
     * Read from JSON together with navigationFeedTopicId ("feed_topic_id"); both are carried
     * through the Parcel as ints.
     */
    @SerializedName("navigate_to_feed_topic_enabled")
    private boolean navigateToFeedTopic;

    @SerializedName("feed_topic_id")
    private int navigationFeedTopicId;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String objectId, String username, String email, String first_name, String last_name, String userImage,
                String userImageThumb) {
        this.id = id;
        this.objectId = objectId;
        this.username = username;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
        this.userImage = userImage;
        this.userImageThumb = userImageThumb;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal when their objectIds match, whatever their other fields hold; a null
        // objectId on this instance throws NullPointerException here.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        User that = (User) o;
        if (!objectId.equals(that.objectId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Derived only from objectId so that it stays consistent with equals; a null objectId
        // throws here as well.
        int result = objectId.hashCode();
        return result;
    }


    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public String getPhotoUrl() {
        return TammAftyS3Util.getUserOriginalImage(userImage, objectId);
    }

    public String getPhotoThumbUrl() {
        return TammAftyS3Util.getUserThumbImage(userImageThumb, objectId);
    }


    // PARCELABLE
    protected User(Parcel in) {
        // A leading byte flags whether a numeric id follows: 0 means null, and 1 means a long
        // comes next, as writeToParcel writes it.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        objectId = in.readString();
        username = in.readString();
        email = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        isVerified = in.readString();
        is_validated = in.readString();
        badge = in.readParcelable(Badge.class.getClassLoader());
        userImage = in.readString();
        userImageThumb = in.readString();
        verified_user_label = in.readString();
        verified_user_icon = in.readString();
        // Booleans travel as ints, with 1 meaning true, and every field must be read in the same
        // order in which writeToParcel writes it.
        tagged = in.readInt() == 1;
        userId = in.readString();
        gender = in.readString();
        navigateToFeedTopic = in.readInt() == 1;
        navigationFeedTopicId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(objectId);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(isVerified);
        dest.writeString(is_validated);
        // The badge is nested with writeParcelable and read back using Badge's class loader; a
        // null badge round-trips as null.
        dest.writeParcelable(badge, flags);
        dest.writeString(userImage);
        dest.writeString(userImageThumb);
        dest.writeString(verified_user_label);
        dest.writeString(verified_user_icon);
        dest.writeInt(tagged ? 1 : 0);
        dest.writeString(userId);
        dest.writeString(gender);
        dest.writeInt(navigateToFeedTopic ? 1 : 0);
        dest.writeInt(navigationFeedTopicId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public Bundle toBundle() {
        // Wraps this user in a new Bundle under TAG; formBundle reads it back with the same key.
        Bundle args = new Bundle();
        args.putParcelable(TAG, this);
        return args;
    }

    public static User formBundle(Bundle savedInstanceState) {
        // Bundle.getParcelable returns null when nothing is stored under TAG, so callers must
        // handle a null user.
        return savedInstanceState.getParcelable(TAG);
    }

    public static User fromGuestUser(GuestUser guestUser) {
        // The numeric id stays null because only string fields are copied from guestUser, which
        // must itself be non-null.
        User user = new User();
        user.setObjectId(guestUser.get_id());
        user.setUsername(guestUser.getUsername());
        user.setEmail(guestUser.getEmail());
        user.setFirst_name(guestUser.getFirstName());
        user.setLast_name(guestUser.getLastName());
        user.setUserImage(guestUser.getImgUrl());
        user.setUserImageThumb(guestUser.getThumbImgUrl());
        user.setVerified_user_label(guestUser.getVerified_user_label());
        user.setVerified_user_icon(guestUser.getVerified_user_icon());
        user.setUserId(guestUser.get_id());
        user.setTagged(guestUser.isTaggedUser());
        user.setIsVerified(guestUser.getVerified());
        user.setIs_validated(guestUser.getIsValidated());
        if (guestUser.getBadge() != null) {
            Badge badge = new Badge();
            badge.setObjectId(guestUser.getBadge().getId());
            badge.setCategory(guestUser.getBadge().getCategory());
            badge.setSku(guestUser.getBadge().getSku());
            // The badge's creation date is the moment of conversion, not a value taken from
            // guestUser.
            badge.setCreatedDate(new Date());
            badge.setStatus(guestUser.getBadge().getStatus());
            badge.setType(guestUser.getBadge().getType());
            user.setBadge(badge);
        }
        return user;
    }

    public void setUserImage(String usUrl) {
        this.userImage = usUrl;
    }

    public void setUserImageThumb(String usUrl) {
        this.userImageThumb = usUrl;
    }

    public String getUserImageThumb() {
        return userImageThumb;
    }

    public String getUserImage() {
        return userImage;
    }

    public boolean isVarifieduser() {
        // For example, "TRUE" or "1" gives true, while "yes", null or a blank value gives false.
        if (!StringUtils.isBlank(this.isVerified)) {
            return this.isVerified.equalsIgnoreCase("true") || this.isVerified.equalsIgnoreCase("1");
        } else {
            return false;
        }
    }

    public boolean isValidatedUser() {
        if (!StringUtils.isBlank(getIs_validated())) {
            return getIs_validated().equalsIgnoreCase("true");
        } else {
            return false;
        }
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public final String getDisplayName() {
        String finalName = "";
        // When names are required, a first name of "Ann" and a last name of "Lee" give "Ann Lee",
        // and a first name alone gives "Ann"; other cases go to the innermost branch. When names
        // are not required, the username is returned as is and may be null.
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (!StringUtils.isBlank(this.first_name) && !StringUtils.isBlank(this.last_name)) {
                finalName = this.first_name + " " + this.last_name;
            } else {
                if (!StringUtils.isBlank(this.first_name)) {
                    finalName = this.first_name;
                } else {
                    if (StringUtils.isBlank(""))
                        finalName = getUsername();
                }
            }
        } else {
            finalName = getUsername();
        }
        return finalName;
    }


    /**
     * Concat first name + last name.
     */
    public final String getFullName() {
        // Each part is added only if it is non-empty, and the result is trimmed. For example,
        // "Ann" with a null last name gives "Ann" rather than "Ann ", and two empty parts give "".
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(this.first_name)) {
            result.append(this.first_name).append(" ");
        }
        if (!TextUtils.isEmpty(this.last_name)) {
            result.append(this.last_name);
        }
        return result.toString().trim();
    }

    public String getVerified_user_label(Context context) {
        // A blank server label falls back to the app's string resource; a null context is replaced
        // by the application context from AppDelegate.
        if (!StringUtils.isBlank(verified_user_label)) {
            return verified_user_label;
        } else {
            if (context == null)
                context = AppDelegate.getAppContext();
            return context.getString(R.string.tv_verified_label);
        }
    }

    public String getVerified_user_label() {
        return verified_user_label;
    }

    public void setVerified_user_label(String verified_user_label) {
        this.verified_user_label = verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public void setVerified_user_icon(String verified_user_icon) {
        this.verified_user_icon = verified_user_icon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isNavigateToFeedTopic() {
        return navigateToFeedTopic;
    }

    public void setNavigateToFeedTopic(boolean navigateToFeedTopic) {
        this.navigateToFeedTopic = navigateToFeedTopic;
    }

    public int getNavigationFeedTopicId() {
        return navigationFeedTopicId;
    }

    public void setNavigationFeedTopicId(int navigationFeedTopicId) {
        this.navigationFeedTopicId = navigationFeedTopicId;
    }
}
