/*
 * Holds a purchased badge's fields and moves them between Android components as a Parcelable. The
 * Parcel constructor must read fields in the same order writeToParcel writes them: objectId,
 * category, sku, created time, status, type. imageThumbUrl is not part of the parcel.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The supporter badge a user bought, as stored with the user.
 */
public class Badge implements Parcelable {

    private String objectId;
    private String category;
    private String sku;
    private Date createdDate;
    private String status;
    private String type;
    /** The badge's picture; the server's badge names none, so it shows as the plain placeholder. */
    private String imageThumbUrl;

    public Badge() {
    }

    protected Badge(Parcel in) {
        objectId = in.readString();
        category = in.readString();
        sku = in.readString();
        // The created date travels as epoch milliseconds, with -1 standing for null; for example
        // 1700000000000 reads back as that same Date, and a null date comes back as null.
        long created = in.readLong();
        createdDate = created == -1 ? null : new Date(created);
        status = in.readString();
        type = in.readString();
    }

    /**
     * Android's Parcelable mechanism finds this static CREATOR by name to rebuild Badge objects
     * and arrays from a Parcel.
     */
    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(category);
        dest.writeString(sku);
        // Writes -1 for a missing date, which the Parcel constructor turns back into null.
        dest.writeLong(createdDate == null ? -1 : createdDate.getTime());
        dest.writeString(status);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags apply.
        return 0;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
