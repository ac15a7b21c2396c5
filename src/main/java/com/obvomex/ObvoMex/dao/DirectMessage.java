package com.obvomex.ObvoMex.dao;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.GuestUser;

/**
 * A private message as the app keeps it, read from the server's Directmessage.
 */
public class DirectMessage {

    @SerializedName(value = "objectId", alternate = {"_id", "id"})
    private String objectId;
    private String text;
    private String created_at;
    private GuestUser created_by;
    private GuestUser recipient;
}
