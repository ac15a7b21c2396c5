package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

/**
 * The community's VIP subscription program.
 */
public class SubscriptionControlBean {

    @Expose
    String fixed_price_start_date;
    @Expose
    String subscription_small_icon;
    @Expose
    String subscription_program_name;

    public String getFixed_price_start_date() {
        return fixed_price_start_date;
    }

    public String getSubscription_small_icon() {
        return subscription_small_icon;
    }

    public String getSubscription_program_name() {
        return subscription_program_name;
    }

    @Expose
    String vip_access_icon;

    /** The lock shown on what only VIP members may open. */
    public String getVip_access_icon() {
        return vip_access_icon;
    }
}
