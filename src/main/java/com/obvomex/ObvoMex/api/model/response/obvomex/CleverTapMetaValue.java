package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * Analytics values of a card.
 */
public class CleverTapMetaValue {
}
