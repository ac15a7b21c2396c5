package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

/**
 * The store products that unlock a piece of content, per platform.
 */
public class DigitalPurchase {

    @Expose
    String android_product_id;
    @Expose
    String ios_product_id;
    @Expose
    String web_product_id;
    @Expose
    boolean available_in_android;
    @Expose
    boolean available_in_ios;
    @Expose
    boolean available_in_web;

    public String getAndroid_product_id() {
        return android_product_id;
    }

    public String getIos_product_id() {
        return ios_product_id;
    }

    public String getWeb_product_id() {
        return web_product_id;
    }

    public boolean isAvailable_in_android() {
        return available_in_android;
    }

    public boolean isAvailable_in_ios() {
        return available_in_ios;
    }

    public boolean isAvailable_in_web() {
        return available_in_web;
    }
}
