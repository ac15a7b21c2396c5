package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * A card saved for the user's payments: the id a payment names it by.
 */
public class AddCardResponse extends Response {

    public static final APIParsingModule<AddCardResponse> PARSER = new APIParsingModule<AddCardResponse>() {
        @Override
        public final AddCardResponse parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, AddCardResponse.class);
        }
    };

    String id;

    public String getId() {
        return id;
    }
}
