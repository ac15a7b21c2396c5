package com.obvomex.ObvoMex.api.model.response;

import android.os.Bundle;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The answer to one call: the model it was read into, or the error it failed with.
 */
public class Response {

    private static final Gson GSON = new Gson();

    public static final APIParsingModule<Response> PARSER = new APIParsingModule<Response>() {
        @Override
        public final Response parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, Response.class);
        }
    };

    private transient RequestType requestType;
    private transient RestError restError;
    private transient JSONObject response;
    private transient Bundle requstMetadata;

    /** Reads the JSON into the model's exposed fields; with an error, an empty model carrying it. */
    public static <T> T parseGson(JSONObject jsonObject, RestError error, Class<T> type) {
        String json = error == null && jsonObject != null ? jsonObject.toString() : "{}";
        T model = GSON.fromJson(json, type);
        if (model instanceof Response) {
            ((Response) model).restError = error;
            ((Response) model).response = error == null ? jsonObject : null;
        }
        return model;
    }

    public boolean isSuccess() {
        return restError == null;
    }

    public RestError getRestError() {
        return restError;
    }

    public void setRestError(RestError restError) {
        this.restError = restError;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public JSONObject getResponse() {
        return response;
    }

    public Bundle getRequstMetadata() {
        return requstMetadata;
    }

    public void setRequstMetadata(Bundle requstMetadata) {
        this.requstMetadata = requstMetadata;
    }

    private transient int nextPage;

    /** The page to ask for next of a paged answer; 0 after the last page. */
    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    /** The HTTP status of a failed call (0 when it never reached the server); 200 for a success. */
    public int getHttpStatusCode() {
        return restError == null ? 200 : restError.getHttpStatusCode();
    }
}
