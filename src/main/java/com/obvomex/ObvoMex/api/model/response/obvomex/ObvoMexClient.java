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
}
