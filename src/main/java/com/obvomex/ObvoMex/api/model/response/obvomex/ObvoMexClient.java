package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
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

    @Expose
    String app_theme_color;
    @Expose
    String community_base_url;

    public String getAppThemeColor() {
        return app_theme_color;
    }

    public String getCommunity_base_url() {
        return community_base_url;
    }

    @Expose
    SubscriptionControlBean subscription_controls;

    public SubscriptionControlBean getSubscription_controls() {
        return subscription_controls;
    }

    @Expose
    String app_background_color;
    @Expose
    int internal_content_color;
    @Expose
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
}
