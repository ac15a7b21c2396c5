package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member suggested for an @mention while a post is written.
 */
public class MentionSuggestionResponse extends MainUser {

    /** A page of members under "users", with the next page's number under "next_page" (0 after the last). */
    public static final APIParsingModule<ResponseList<MentionSuggestionResponse>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MentionSuggestionResponse>>() {
        @Override
        public final ResponseList<MentionSuggestionResponse> parse(RequestType type, JSONObject jsonObject, RestError error) {
            ResponseList<MentionSuggestionResponse> users = new ResponseList<>();
            users.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("users");
                for (int i = 0; array != null && i < array.length(); i++) {
                    users.add(parseGson(array.optJSONObject(i), null, MentionSuggestionResponse.class));
                }
                users.setNextPage(jsonObject.optInt("next_page"));
            }
            return users;
        }
    };
}
