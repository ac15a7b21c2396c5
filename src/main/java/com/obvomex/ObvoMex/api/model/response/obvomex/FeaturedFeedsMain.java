/*
 * Wraps the community's featured feeds from a response. PARSER turns the JSON into this object
 * through parseGson, and the getter hands the list on.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's featured feeds.
 */
public class FeaturedFeedsMain extends Response {

    public static final APIParsingModule<FeaturedFeedsMain> PARSER = new APIParsingModule<FeaturedFeedsMain>() {
        @Override
        public final FeaturedFeedsMain parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, FeaturedFeedsMain.class);
        }
    };

    List<FeaturedFeeds> featured_feeds;

    public List<FeaturedFeeds> getFeatured_feeds() {
        // A missing list gives a new empty list, so callers can loop without a null check. Adding
        // to that empty list stores nothing here.
        return featured_feeds == null ? new ArrayList<>() : featured_feeds;
    }
}
