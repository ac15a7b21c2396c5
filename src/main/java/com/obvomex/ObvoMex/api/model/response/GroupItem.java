/*
 * Represents one group received from the API and lets it travel between Android components. Gson
 * fills the fields from JSON through PARSER, and PARSER_OF_ARRAY does the same for each entry of a
 * "forum_groups" array. The Parcel constructor and writeToParcel form one binary layout, so both
 * must handle the same fields in the same order. Equality uses only the superclass state and
 * cms_id.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupItem extends Response implements Parcelable {

    /**
     * Filled from either the "_id" or the "id" key, whichever the JSON carries.
     */
    @SerializedName(value = "_id", alternate = "id")
    private long _id;

    @Expose
    private long cms_id;

    @Expose
    private String title;

    @Expose
    private boolean forum_enabled;

    @Expose
    private boolean enabled_for_feed;

    @Expose
    private boolean locked;

    /**
     * Boxed so an absent JSON key stays null rather than false. A parcel round trip does not keep
     * that difference: null is written as 0 and read back as false.
     */
    @Expose
    private Boolean male;

    @Expose
    private Boolean female;

    @Expose
    private Boolean other;

    /**
     * Holds a GroupState ordinal, not a name. null means the user has no membership yet and reads
     * as JOIN.
     */
    @Expose
    private Integer membership_status;

    @Expose
    private String description;

    @SerializedName("hero_image_url")
    private String heroImageUrl;

    @SerializedName("profile_images")
    private ArrayList<String> joinedUserImages;

    @SerializedName("total_members_count")
    private int totalMembersCount;

    @SerializedName("hidden_group")
    private boolean hiddenGroup;

    /**
     * Has no serialization annotation and starts false. It is still written to the parcel, so a
     * selection survives being passed in an Intent or Bundle.
     */
    private boolean isLocallySelected = false;

    public boolean isForum_enabled() {
        return forum_enabled;
    }

    public void setForum_enabled(boolean forum_enabled) {
        this.forum_enabled = forum_enabled;
    }

    public boolean isEnabled_for_feed() {
        return enabled_for_feed;
    }

    public void setEnabled_for_feed(boolean enabled_for_feed) {
        this.enabled_for_feed = enabled_for_feed;
    }

    public boolean isLocallySelected() {
        return isLocallySelected;
    }

    public void setLocallySelected(boolean locallySelected) {
        isLocallySelected = locallySelected;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getCms_id() {
        return cms_id;
    }

    public void setCms_id(long cms_id) {
        this.cms_id = cms_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Maps the stored integer to a constant by position. For example, 1 gives REQUESTED and null
     * gives JOIN.
     */
    public GroupState getMembership_status() {
        if (membership_status == null) {
            return GroupState.JOIN;
        }
        // Any value outside 0..3 makes the array access throw ArrayIndexOutOfBoundsException.
        return GroupState.values()[membership_status];
    }

    public void setMembership_status(Integer memberShipStatus) {
        this.membership_status = memberShipStatus;
    }

    /**
     * The order of these constants is the integer mapping used by getMembership_status. Reordering
     * or inserting a constant changes what every stored status means.
     */
    public enum GroupState {
        JOINED,
        REQUESTED,
        REJECTED,
        JOIN
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setHeroImageUrl(String heroImageUrl) {
        this.heroImageUrl = heroImageUrl;
    }

    public String getHeroImageUrl() {
        return heroImageUrl;
    }

    public ArrayList<String> getJoinedUserImages() {
        return joinedUserImages;
    }

    public void setJoinedUserImages(ArrayList<String> joinedUserImages) {
        this.joinedUserImages = joinedUserImages;
    }

    public int getTotalMembersCount() {
        return totalMembersCount;
    }

    public void setTotalMembersCount(int totalMembersCount) {
        this.totalMembersCount = totalMembersCount;
    }

    public boolean isHiddenGroup() {
        return hiddenGroup;
    }

    public void setHiddenGroup(boolean hiddenGroup) {
        this.hiddenGroup = hiddenGroup;
    }

    public Boolean isMale() {
        return male;
    }

    public void setMale(Boolean male) {
        this.male = male;
    }

    public Boolean isFemale() {
        return female;
    }

    public void setFemale(Boolean female) {
        this.female = female;
    }

    public Boolean isOther() {
        return other;
    }

    public void setOther(Boolean other) {
        this.other = other;
    }

    public GroupItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side without
     * the other shifts every later field.
     */
    protected GroupItem(android.os.Parcel in) {
        _id = in.readLong();
        cms_id = in.readLong();
        title = in.readString();
        forum_enabled = in.readByte() != 0;
        enabled_for_feed = in.readByte() != 0;
        locked = in.readByte() != 0;
        // A byte of 0 becomes false, never null. A group whose male was null before parceling
        // comes back as false.
        male = in.readByte() != 0;
        female = in.readByte() != 0;
        other = in.readByte() != 0;
        // A presence byte comes first and the int follows only when that byte is nonzero. For
        // example, status 2 is written as bytes 1 then int 2, and null is written as the single
        // byte 0.
        membership_status = in.readByte() == 0 ? null : in.readInt();
        description = in.readString();
        heroImageUrl = in.readString();
        // Pairs with writeStringList, which also keeps a null list as null.
        joinedUserImages = in.createStringArrayList();
        totalMembersCount = in.readInt();
        hiddenGroup = in.readByte() != 0;
        isLocallySelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeLong(cms_id);
        dest.writeString(title);
        dest.writeByte((byte) (forum_enabled ? 1 : 0));
        dest.writeByte((byte) (enabled_for_feed ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(male) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(female) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(other) ? 1 : 0));
        // Writes the presence marker that the constructor reads to tell null from a real status.
        if (membership_status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(membership_status);
        }
        dest.writeString(description);
        dest.writeString(heroImageUrl);
        dest.writeStringList(joinedUserImages);
        dest.writeInt(totalMembersCount);
        dest.writeByte((byte) (hiddenGroup ? 1 : 0));
        dest.writeByte((byte) (isLocallySelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild GroupItem objects and arrays from a
     * Parcel.
     */
    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(android.os.Parcel in) {
            return new GroupItem(in);
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };

    /**
     * Hands the whole JSON object to the inherited Gson helper, passing along any request error.
     */
    public static final APIParsingModule<GroupItem> PARSER = new APIParsingModule<GroupItem>() {
        @Override
        public final GroupItem parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, GroupItem.class);
        }
    };

    public static final APIParsingModule<ResponseList<GroupItem>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<GroupItem>>() {
        @Override
        public final ResponseList<GroupItem> parse(RequestType type, JSONObject jsonObject, RestError error) {
            // Always returns a list, even on failure, and the list carries the request error for
            // the caller to check.
            ResponseList<GroupItem> responseListTV = new ResponseList<>();
            responseListTV.setRestError(error);
            // Entries are parsed only when the request succeeded and a body exists. A missing
            // "forum_groups" array gives an empty list.
            if (error == null && jsonObject != null) {
                JSONArray arrayList = jsonObject.optJSONArray("forum_groups");
                for (int i = 0; arrayList != null && i < arrayList.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // goes straight to PARSER.
                    GroupItem groupItem = PARSER.parse(type, arrayList.optJSONObject(i), error);
                    responseListTV.add(groupItem);
                }

            }
            return responseListTV;
        }
    };

    /**
     * Two groups are equal when the superclass agrees and their cms_id values match. _id, title
     * and the other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupItem)) return false;
        if (!super.equals(o)) return false;
        GroupItem groupItem = (GroupItem) o;
        return cms_id == groupItem.cms_id;
    }

    @Override
    public int hashCode() {
        // Hashes the same inputs that equals compares, so equal groups land in the same hash
        // bucket.
        return Objects.hash(super.hashCode(), cms_id);
    }
}
