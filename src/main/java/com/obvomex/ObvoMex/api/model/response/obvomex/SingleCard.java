/*
 * Wraps one feed card from a response: PARSER builds this object through parseGson, and getCard
 * returns the card it holds.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * One feed card, fetched by its id (as a push names it).
 */
public class SingleCard extends Response {

    public static final APIParsingModule<SingleCard> PARSER = new APIParsingModule<SingleCard>() {
        @Override
        public final SingleCard parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, SingleCard.class);
        }
    };

    NewsFeedItem card;

    /**
     * Null when the response held no card, so callers should check it.
     */
    public NewsFeedItem getCard() {
        return card;
    }
}
