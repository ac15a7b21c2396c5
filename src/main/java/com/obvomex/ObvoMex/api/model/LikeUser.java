package com.obvomex.ObvoMex.api.model;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member who liked a post or a message, with the kind of like.
 */
public class LikeUser extends MainUser {

    /** A page of likers under "users", with the next page's number under "next_page" (0 after the last). */
    public static final APIParsingModule<ResponseList<LikeUser>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<LikeUser>>() {
        @Override
        public final ResponseList<LikeUser> parse(RequestType type, JSONObject jsonObject, RestError error) {
            ResponseList<LikeUser> users = new ResponseList<>();
            users.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("users");
                for (int i = 0; array != null && i < array.length(); i++) {
                    users.add(parseGson(array.optJSONObject(i), null, LikeUser.class));
                }
                users.setNextPage(jsonObject.optInt("next_page"));
            }
            return users;
        }
    };

    String like_type;

    public String getLikeType() {
        return like_type;
    }

    public boolean isFollowed() {
        return getIs_following();
    }

    public void setFollowed(boolean followed) {
        setIs_following(followed);
    }
}
