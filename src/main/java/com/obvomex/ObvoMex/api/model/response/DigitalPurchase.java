/*
 * Carries a piece of content's product id in each store and whether each platform sells it, and
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * share one fixed order: three strings, then three flags as bytes. CREATOR rebuilds objects
 * through that constructor.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The store products that unlock a piece of content, per platform.
 */
public class DigitalPurchase implements Parcelable {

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

    public DigitalPurchase() {
    }

    protected DigitalPurchase(Parcel in) {
        android_product_id = in.readString();
        ios_product_id = in.readString();
        web_product_id = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        available_in_android = in.readByte() != 0;
        available_in_ios = in.readByte() != 0;
        available_in_web = in.readByte() != 0;
    }

    public static final Creator<DigitalPurchase> CREATOR = new Creator<DigitalPurchase>() {
        @Override
        public DigitalPurchase createFromParcel(Parcel in) {
            return new DigitalPurchase(in);
        }

        @Override
        public DigitalPurchase[] newArray(int size) {
            return new DigitalPurchase[size];
        }
    };

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(android_product_id);
        dest.writeString(ios_product_id);
        dest.writeString(web_product_id);
        dest.writeByte((byte) (available_in_android ? 1 : 0));
        dest.writeByte((byte) (available_in_ios ? 1 : 0));
        dest.writeByte((byte) (available_in_web ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
