package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

/**
 * The community's VIP subscription program.
 */
public class SubscriptionControlBean {

    @Expose
    String fixed_price_start_date;
}
