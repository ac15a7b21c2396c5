package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The VIP discount of a card.
 */
public class VipDiscountInfo {
}
