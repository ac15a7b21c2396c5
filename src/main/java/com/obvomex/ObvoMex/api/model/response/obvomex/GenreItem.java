/*
 * Holds one genre's id and name and how it may be unlocked: a store product, a digital purchase, a
 * product id or access levels. Each getter returns its field as read, so any object field may be
 * null.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.billing.CustomSku;

/**
 * A genre of the audio app.
 */
public class GenreItem {
    int id;
    String name;
    CustomSku sku;
    /**
     * Kept as a raw number, and this class gives its values no meaning.
     */
    int unlock_type;
    DigitalPurchase digital_purchase;
    String product_id;
    NewsFeedItemAccess access;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CustomSku getSku() {
        return sku;
    }

    public int getUnlockType() {
        return unlock_type;
    }

    public DigitalPurchase getDigitalPurchase() {
        return digital_purchase;
    }

    public String getProductId() {
        return product_id;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }
}
