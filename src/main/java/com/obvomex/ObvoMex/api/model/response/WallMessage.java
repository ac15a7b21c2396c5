package com.obvomex.ObvoMex.api.model.response;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import org.json.JSONObject;

/**
 * A message a member put on the fan wall for a while.
 */
public class WallMessage extends Response {

    public static final APIParsingModule<WallMessage> PARSER = new APIParsingModule<WallMessage>() {
        @Override
        public final WallMessage parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, WallMessage.class);
        }
    };

    @SerializedName(value = "_id", alternate = "id")
    String id;
    String text;
    String user_id;
    /** When it leaves the wall, in seconds since 1970. */
    double expires_at;

    /** The message, for a screen's extras. */
    public Bundle toBundle() {
        return ConversionHelper.bundleFromObject(this);
    }
}
