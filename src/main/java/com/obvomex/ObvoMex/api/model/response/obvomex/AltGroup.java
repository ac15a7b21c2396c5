/*
 * Holds one group as returned by the API, with its view, message, like and donor counts, its
 * favourite state and its creator, and parses it from JSON. PARSER maps a single JSON object onto
 * the fields through parseGson. PARSER_OF_ARRAY walks the objects under the "wrap_array" key and
 * runs each one through PARSER. It collects them into a ResponseList that also carries the
 * request's error.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Like;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.LikeType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AltGroup extends Response{

    /**
     * Returns an empty list holding the error when the request failed or returned no body.
     * Otherwise it adds one AltGroup per element of "wrap_array". Each element is parsed with a
     * null error because the list already holds the request's error.
     */
    public static final APIParsingModule<ResponseList<AltGroup>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<AltGroup>>() {
        @Override
        public final ResponseList<AltGroup> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<AltGroup> responseList = new ResponseList<>();
            responseList.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray altGroup = jsonObject.optJSONArray("wrap_array");

                // The null test sits in the loop condition, so a response without "wrap_array"
                // skips the loop and yields an empty list instead of throwing.
                for (int i = 0; altGroup != null && i < altGroup.length(); i++) {
                    AltGroup item = PARSER.parse(requestType, altGroup.optJSONObject(i), null);
                    responseList.add(item);
                }
            }
            return responseList;
        }
    };


    /**
     * Maps one JSON object onto an AltGroup through parseGson and passes the error along.
     */
    public static final APIParsingModule<AltGroup> PARSER = new APIParsingModule<AltGroup>() {
        @Override
        public final AltGroup parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, AltGroup.class);
        }
    };

    /**
     * Fields without SerializedName take their JSON key from the field name, for example
     * group_view_count.
     */
    @Expose
    private int group_view_count;
    @Expose
    private int friend_view_count;
    @Expose
    private int messages_count;
    @Expose
    private String name;
    @Expose
    private String _id;
    @Expose
    private String alt_id;
    @Expose
    private List<Like> likes;
    /**
     * Liked state is kept as an int rather than a boolean and is returned unchanged by
     * getHas_liked.
     */
    @Expose
    private int has_liked;
    @Expose
    private int likes_count;
    @Expose
    boolean is_favorite;
    /**
     * SerializedName maps these snake_case JSON keys, such as user_vote_scope, onto camelCase
     * fields.
     */
    @SerializedName("user_vote_scope")
    private LikeType likeType;
    @SerializedName("last_update_time")
    private String lastUpdateTime;
    @SerializedName("like_frequency")
    LikeFrequency likeFrequency;
    @SerializedName("liked_by_users")
    private ArrayList<User> likedByUsers;
    @SerializedName("creator_id")
    private String creatorId;

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getFriend_view_count() {
        return friend_view_count;
    }

    public void setFriend_view_count(int friend_view_count) {
        this.friend_view_count = friend_view_count;
    }

    /**
     * donors_count and raised_amount carry no annotations, and raised_amount is kept as text
     * rather than a number.
     */
    private int donors_count;

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAltId() {
        return alt_id;
    }

    /**
     * Replaces a null likes list with an empty one and keeps it, so callers can iterate and add
     * without a null check.
     */
    public List<Like> getLikes() {
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }

    public int getGroup_view_count() {
        return group_view_count;
    }

    public void setGroup_view_count(int group_view_count) {
        this.group_view_count = group_view_count;
    }


    public int getMessagesCount() {
        return messages_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getHas_liked() {
        return has_liked;
    }

    public void setHas_liked(int has_liked) {
        this.has_liked = has_liked;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public LikeFrequency getLikeFrequency() {
        return likeFrequency;
    }

    public void setLikeFrequency(LikeFrequency likeFrequency) {
        this.likeFrequency = likeFrequency;
    }

    public LikeType getLikeType() {
        return likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public ArrayList<User> getLikedByUsers() {
        return likedByUsers;
    }

    public void setLikedByUsers(ArrayList<User> likedByUsers) {
        this.likedByUsers = likedByUsers;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    private String raised_amount;

    public String getRaised_amount() {
        return raised_amount;
    }

    public void setRaised_amount(String raised_amount) {
        this.raised_amount = raised_amount;
    }

    public int getDonors_count() {
        return donors_count;
    }

    public void setDonors_count(int donors_count) {
        this.donors_count = donors_count;
    }
}
