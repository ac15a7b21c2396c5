package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The signed-in user.
 */
public class MainUser extends GuestUser {

    public static final APIParsingModule<MainUser> PARSER = new APIParsingModule<MainUser>() {
        @Override
        public final MainUser parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, MainUser.class);
        }
    };

    String bio;
    boolean blocked;
    boolean guest;

    public String getBio() {
        return bio;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** A visitor who skipped signing up. */
    public boolean isGuest() {
        return guest;
    }
}
