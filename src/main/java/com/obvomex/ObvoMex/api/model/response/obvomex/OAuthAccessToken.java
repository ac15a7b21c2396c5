/*
 * Carries the access token from a sign-in response. PARSER fills it through parseGson, while the
 * one-argument constructor builds it from a token the app already has.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * The token a sign-in gives, sent with every later call.
 */
public class OAuthAccessToken extends Response {

    public static final APIParsingModule<OAuthAccessToken> PARSER = new APIParsingModule<OAuthAccessToken>() {
        @Override
        public final OAuthAccessToken parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, OAuthAccessToken.class);
        }
    };

    String access_token;

    /**
     * Leaves access_token null, so getAccessToken returns null until the field is set.
     */
    public OAuthAccessToken() {
    }

    public OAuthAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getAccessToken() {
        return access_token;
    }
}
