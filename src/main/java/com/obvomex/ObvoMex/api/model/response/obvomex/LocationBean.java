package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The place a card is limited to.
 */
public class LocationBean {
}
