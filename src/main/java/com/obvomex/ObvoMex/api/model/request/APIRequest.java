/*
 * Holds the variable parts of one API call for a client to read. A builder fills the single
 * APIRequest it owns, and build() returns that same object, so setters called after build() still
 * change it. Query parameters and headers keep insertion order.
 */
package com.obvomex.ObvoMex.api.model.request;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call's variable parts: the ids that fill its path, query parameters, headers, a JSON body, and
 * metadata handed back with the answer.
 */
public class APIRequest {

    /**
     * Starts as an empty array, not null, so a call without path ids needs no null check.
     */
    private String[] pathIds = new String[0];
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final JSONObject body = new JSONObject();
    private Bundle metadata;

    public void setPathIds(String... pathIds) {
        this.pathIds = pathIds;
    }

    public String[] getPathIds() {
        return pathIds;
    }

    public void setQueryParameter(String name, String value) {
        queryParameters.put(name, value);
    }

    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public JSONObject getBody() {
        return body;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public static class Builder {

        protected final APIRequest request = new APIRequest();

        public Builder setPathIds(String... pathIds) {
            request.setPathIds(pathIds);
            return this;
        }

        public Builder setMetadata(Bundle metadata) {
            request.metadata = metadata;
            return this;
        }

        /** Puts a value into the body, inside the named object when one is given. */
        protected void put(String object, String name, Object value) {
            try {
                // A null object name writes at the top level; a named object is reused, or created
                // when absent or not an object, e.g. put("user","email",a) then
                // put("user","password",b) gives {"user":{"email":a,"password":b}}.
                JSONObject target = object == null ? request.body : request.body.optJSONObject(object);
                if (target == null) request.body.put(object, target = new JSONObject());
                target.put(name, value);
            } catch (JSONException e) {
                // A JSONException, e.g. from a NaN double, is rethrown unchecked so the setters
                // need no throws clause.
                throw new IllegalArgumentException(e);
            }
        }

        public APIRequest build() {
            return request;
        }
    }
}
