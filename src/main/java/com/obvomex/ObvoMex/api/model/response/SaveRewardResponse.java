/*
 * Holds the result of saving a reward, built by PARSER straight from JSON through parseGson with
 * no logging. Fields carry no SerializedName, so their names are the JSON keys; the numbers
 * default to 0 and the objects to null when keys are missing.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;

import org.json.JSONObject;

public class SaveRewardResponse extends Response {

    public static final APIParsingModule<SaveRewardResponse> PARSER = new APIParsingModule<SaveRewardResponse>() {
        @Override
        public final SaveRewardResponse parse(final RequestType type, final JSONObject jsonRoot, final RestError error) {
            return parseGson(jsonRoot, error, SaveRewardResponse.class);
        }
    };
    @Expose
    int feed_id;
    @Expose
    String error;
    /**
     * Its JSON key is the camelCase newsFeedItemContent, unlike the snake_case keys beside it.
     */
    @Expose
    NewsFeedItemContent newsFeedItemContent;
    @Expose
    int redemption_count;

    public int getFeed_id() {
        return feed_id;
    }

    public String getError() {
        return error;
    }

    public int getRedemption_count() {
        return redemption_count;
    }

    public NewsFeedItemContent getNewsFeedItemContent() {
        return newsFeedItemContent;
    }


}
