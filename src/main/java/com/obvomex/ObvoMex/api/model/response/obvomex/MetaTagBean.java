package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The link preview of a card.
 */
public class MetaTagBean {
}
