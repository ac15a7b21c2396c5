/*
 * Reads the server's list of the community's own pages through PARSER. Each page has an address
 * field and a matching _label field, plus one boolean, cookie_policy_popup_enabled. The getters
 * return the values as read.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

/**
 * The addresses and labels of the community's own pages: FAQ, terms, privacy, cookies, ad choices.
 */
public class StaticPagesResponse extends Response {

    public static final APIParsingModule<StaticPagesResponse> PARSER = new APIParsingModule<StaticPagesResponse>() {
        @Override
        public final StaticPagesResponse parse(RequestType type, JSONObject jsonObject, RestError error) {
            // If the call failed, every address and label is null and the flag is false, and the
            // error stays on the Response.
            return parseGson(jsonObject, error, StaticPagesResponse.class);
        }
    };

    String faq;
    String faq_label;
    String terms_of_service;
    String terms_of_service_label;
    String privacy_policy;
    String privacy_policy_label;
    String cookie_policy;
    String cookie_policy_label;
    /**
     * Defaults to false when the key is absent.
     */
    boolean cookie_policy_popup_enabled;
    String ad_choices;
    String ad_choices_label;

    public String getFaq() {
        return faq;
    }

    public String getFaq_label() {
        return faq_label;
    }

    public String getTerms_of_service() {
        return terms_of_service;
    }

    public String getTerms_of_service_label() {
        return terms_of_service_label;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public String getPrivacy_policy_label() {
        return privacy_policy_label;
    }

    public String getCookie_policy() {
        return cookie_policy;
    }

    public String getCookie_policy_label() {
        return cookie_policy_label;
    }

    public boolean getCookie_policy_popup_enabled() {
        return cookie_policy_popup_enabled;
    }

    public String getAd_choices() {
        return ad_choices;
    }

    public String getAd_choices_label() {
        return ad_choices_label;
    }
}
