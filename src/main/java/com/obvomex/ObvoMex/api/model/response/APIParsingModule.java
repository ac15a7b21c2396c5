package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * Turns the server's answer to a call, or its error, into a response object.
 */
public abstract class APIParsingModule<T> {

    public abstract T parse(RequestType type, JSONObject jsonObject, RestError error);
}
