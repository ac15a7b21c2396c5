/*
 * Holds a store product's id, type and price as strings and lets Android pass it between screens
 * as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order:
 * sku, type, price.
 */
package com.obvomex.ObvoMex.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the store, as the app sells it: its id, type and price.
 */
public class CustomSku implements Parcelable {

    String sku;
    String type;
    String price;

    public CustomSku() {
    }

    public CustomSku(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Reads in writeToParcel's order. Changing only one of the two orders would swap the values
     * read back.
     */
    protected CustomSku(Parcel in) {
        sku = in.readString();
        type = in.readString();
        price = in.readString();
    }

    public static final Creator<CustomSku> CREATOR = new Creator<CustomSku>() {
        @Override
        public CustomSku createFromParcel(Parcel in) {
            return new CustomSku(in);
        }

        @Override
        public CustomSku[] newArray(int size) {
            return new CustomSku[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(type);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
