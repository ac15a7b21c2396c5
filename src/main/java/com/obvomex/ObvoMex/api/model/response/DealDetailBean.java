package com.obvomex.ObvoMex.api.model.response;

/**
 * The deal a feed card offers.
 */
public class DealDetailBean {
}
