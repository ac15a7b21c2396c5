package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * The community's settings for its app.
 */
public class ObvoMexClient extends Response {

    public static final APIParsingModule<ObvoMexClient> PARSER = new APIParsingModule<ObvoMexClient>() {
        @Override
        public final ObvoMexClient parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, ObvoMexClient.class);
        }
    };

    String app_theme_color;
    String fan_wall_name;
    boolean fan_wall_toggle;
    boolean enable_feed_sub_topic;
    boolean show_linked_account_in_settings;
    String vr_alert_icon;
    String vr_alert_description;
    Ecommerce ecommerce;
    PurchaseHistory purchase_history;

    public String getAppThemeColor() {
        return app_theme_color;
    }

    public String getFanWallName() {
        return fan_wall_name;
    }

    public boolean isFan_wall_toggle() {
        return fan_wall_toggle;
    }

    public boolean isEnableFeedSubTopic() {
        return enable_feed_sub_topic;
    }

    public boolean isShowLinkedAccountInSettings() {
        return show_linked_account_in_settings;
    }

    public String getVr_alert_icon() {
        return vr_alert_icon;
    }

    public String getVr_alert_description() {
        return vr_alert_description;
    }

    public Ecommerce getEcommerce() {
        return ecommerce;
    }

    public PurchaseHistory getPurchaseHistory() {
        return purchase_history;
    }

    public static class Ecommerce {
        boolean use_digital_wallet;

        public boolean isUseDigitalWallet() {
            return use_digital_wallet;
        }
    }

    public static class PurchaseHistory {
        boolean enable_purchase_history;

        public boolean isEnable_purchase_history() {
            return enable_purchase_history;
        }
    }

    SubscriptionControlBean subscription_controls;

    public SubscriptionControlBean getSubscription_controls() {
        return subscription_controls;
    }

    String app_background_color;
    int internal_content_color;
    boolean coins_disabled;

    public String getAppBackgroundColor() {
        return app_background_color;
    }

    /** The colours of article pages: 0 white on black, 1 black on white, 2 white on dark grey, 3 white on grey. */
    public int getInternal_content_color() {
        return internal_content_color;
    }

    public boolean isCoinsDisabled() {
        return coins_disabled;
    }

    String home_screen_type;
    boolean enable_new_subscription;

    public boolean isNewSubscriptionEnable() {
        return enable_new_subscription;
    }

    /** Whether home shows its cards as a mosaic (a grid) rather than a list. */
    public boolean isMosaicHomeScreen() {
        return "mosaic".equals(home_screen_type);
    }

    GuestUserSettings guest_user_settings;
    boolean first_name_last_name_required;

    public GuestUserSettings getGuestUserSettings() {
        return guest_user_settings;
    }

    public boolean isFirstNameLastNameRequired() {
        return first_name_last_name_required;
    }

    /** What a guest may do on cards. */
    public static class GuestUserSettings {
        boolean show_comment;
        boolean show_like;

        public boolean isShow_comment() {
            return show_comment;
        }

        public boolean isShow_like() {
            return show_like;
        }
    }
}
