/*
 * Holds one device's notification switches and which kinds of purchase the user has, as the server
 * answers them. PARSER hands the JSON and any RestError to Response.parseGson. The @SerializedName
 * annotations give the JSON key for each camelCase field, while the two snake_case fields use
 * their own names as keys. The notification keys match the ones DeviseSettingsBuilder writes, so a
 * switch read here can be sent back through that builder as 1 or 0.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The user's notification choices on this device, and which kinds of purchase the user has.
 */
public class DeviceSettings extends Response {

    public static final APIParsingModule<DeviceSettings> PARSER = new APIParsingModule<DeviceSettings>() {
        // The request type is not read, so the result depends only on the JSON and the error.
        @Override
        public final DeviceSettings parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, DeviceSettings.class);
        }
    };

    /**
     * Renaming these fields keeps the mapping as long as the annotation keeps its key.
     */
    @SerializedName("notification_status_dms")
    boolean notificationStatusDms;
    @SerializedName("notification_status_interactions")
    boolean notificationStatusInteractions;
    @SerializedName("notification_status_new_groups")
    boolean notificationStatusNewGroups;
    @SerializedName("notification_status_groups")
    boolean notificationStatusGroups;
    @SerializedName("notification_expiring_fan_wall_message")
    boolean notificationExpiringFanWallMessage;
    /**
     * Unannotated, so the field name itself is the key; renaming it breaks the mapping.
     */
    boolean new_content_notification;
    boolean daily_email_digest_enabled;
    /**
     * The purchase flags are only read here; DeviseSettingsBuilder has no setter for them.
     */
    @SerializedName("has_tickets")
    boolean hasTickets;
    @SerializedName("has_merchandise")
    boolean hasMerchandise;
    @SerializedName("has_subscription")
    boolean hasSubscription;
    @SerializedName("has_digital_purchase")
    boolean hasDigitalPurchase;
    @SerializedName("has_shopify")
    boolean hasShopify;
    @SerializedName("has_donation")
    boolean hasDonation;

    public boolean isNotificationStatusDms() {
        return notificationStatusDms;
    }

    public boolean isNotificationStatusInteractions() {
        return notificationStatusInteractions;
    }

    public boolean isNotificationStatusNewGroups() {
        return notificationStatusNewGroups;
    }

    public boolean isNotificationStatusGroups() {
        return notificationStatusGroups;
    }

    public boolean isNotificationExpiringFanWallMessage() {
        return notificationExpiringFanWallMessage;
    }

    public boolean isNew_content_notification() {
        return new_content_notification;
    }

    public boolean isDaily_email_digest_enabled() {
        return daily_email_digest_enabled;
    }

    public boolean isHasTickets() {
        return hasTickets;
    }

    public boolean isHasMerchandise() {
        return hasMerchandise;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }

    public boolean isHasDigitalPurchase() {
        return hasDigitalPurchase;
    }

    public boolean isHasShopify() {
        return hasShopify;
    }

    public boolean isHasDonation() {
        return hasDonation;
    }
}
