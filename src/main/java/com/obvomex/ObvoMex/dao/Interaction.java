package com.obvomex.ObvoMex.dao;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

/**
 * Something a member did to the user (followed them, liked their message, sent a gift), as the app keeps it.
 */
public class Interaction {

    @SerializedName(value = "objectId", alternate = {"_id", "id"})
    private String objectId;
    private String text;
    private String created_at;
    private GuestUser created_by;
    private Swag swag;

    /** The member who did it. */
    public User getCreatedByUser() {
        return created_by == null ? null : User.fromGuestUser(created_by);
    }

    public Swag getSwag() {
        return swag;
    }

    public Date getCreateDate() {
        return ConversionHelper.parseObvomexDate(created_at);
    }

    public String getText() {
        return text;
    }

    /** A gift a member sent. */
    public static class Swag {
        @SerializedName(value = "objectId", alternate = {"_id", "id"})
        private String objectId;
        private String name;
        private String image_url;

        /** The gift, for a screen's extras. */
        public Bundle toBundle() {
            return ConversionHelper.bundleFromObject(this);
        }
    }
}
