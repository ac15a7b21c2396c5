/*
 * Holds one direct message read from the server's JSON. PARSER passes the JSON and any error to
 * Response.parseGson, which fills the package-private fields by their JSON names, and the getters
 * return them unchanged.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * A private message from one member to another, as the server sends it.
 */
public class Directmessage extends Response {

    public static final APIParsingModule<Directmessage> PARSER = new APIParsingModule<Directmessage>() {
        @Override
        public final Directmessage parse(RequestType type, JSONObject jsonObject, RestError error) {
            // If the call failed, this returns an empty message that carries the error, so every
            // getter returns null.
            return parseGson(jsonObject, error, Directmessage.class);
        }
    };

    /**
     * The id is filled from either the "_id" key or the "id" key.
     */
    @SerializedName(value = "_id", alternate = "id")
    String id;
    String text;
    String created_at;
    GuestUser created_by;
    GuestUser recipient;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public GuestUser getCreatedBy() {
        return created_by;
    }

    public GuestUser getRecipient() {
        return recipient;
    }
}
