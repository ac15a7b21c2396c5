package com.obvomex.ObvoMex.api.model.response;

/**
 * A merchandise product with its variants, as MerchandiseItem carries it ("merchandise_item"); no screen here reads
 * its details.
 */
public class ProductDetailWithVariant {
}
