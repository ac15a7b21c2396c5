package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * How often a card may be liked.
 */
public class LikeFrequency {
}
