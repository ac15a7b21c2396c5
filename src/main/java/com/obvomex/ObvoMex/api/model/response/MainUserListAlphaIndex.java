/*
 * Reads one page of members through PARSER and Response.parseGson. The "users" array becomes
 * MainUser objects, and "next" holds the next page's id as a string rather than a number.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of members and the id of the page after it (empty after the last).
 */
public class MainUserListAlphaIndex extends Response {

    public static final APIParsingModule<MainUserListAlphaIndex> PARSER = new APIParsingModule<MainUserListAlphaIndex>() {
        @Override
        public final MainUserListAlphaIndex parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, MainUserListAlphaIndex.class);
        }
    };

    List<MainUser> users;
    String next;

    public List<MainUser> getUsers() {
        // When the page had no "users" or the call failed, this returns a new empty list each
        // time, so items added to it are not kept.
        return users == null ? new ArrayList<>() : users;
    }

    public String getNext() {
        return next;
    }
}
