package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The community the app belongs to.
 */
public class Community extends Response {

    public static final APIParsingModule<Community> PARSER = new APIParsingModule<Community>() {
        @Override
        public final Community parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, Community.class);
        }
    };

    @Expose
    String id;
    @Expose
    String name;

    public String getName() {
        return name;
    }
}
