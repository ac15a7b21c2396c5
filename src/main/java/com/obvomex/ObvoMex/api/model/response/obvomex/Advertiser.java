package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The advertiser of an ad card.
 */
public class Advertiser {

    String url;

    public String getUrl() {
        return url;
    }
}
