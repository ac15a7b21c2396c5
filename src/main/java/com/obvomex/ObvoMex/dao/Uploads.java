/*
 * Holds one uploaded media item (image URLs, an optional video URL and its thumbnail, and image
 * dimensions) and lets it travel between Android components as a Parcel. writeToParcel writes five
 * strings and then two floats, and the Parcel constructor reads them back in exactly that order,
 * so the two must always change together.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Uploads implements Parcelable {
    /**
     * Defaults are empty strings and zero sizes, so an object built with the four-argument
     * constructor keeps an empty img_thumb_url and 0f dimensions until the setters fill them.
     */
    public String id = "", img_url = "", video_thumbnail = "";
    public String video_url = "";
    public float image_width = 0f;
    public float image_height = 0f;
    public String img_thumb_url = "";

    /**
     * The read order must mirror writeToParcel, including height before width; swapping either
     * side would silently exchange the two dimensions.
     */
    protected Uploads(Parcel in) {
        id = in.readString();
        img_url = in.readString();
        video_thumbnail = in.readString();
        video_url = in.readString();
        img_thumb_url = in.readString();
        image_height = in.readFloat();
        image_width = in.readFloat();
    }

    public static final Creator<Uploads> CREATOR = new Creator<Uploads>() {
        @Override
        public Uploads createFromParcel(Parcel in) {
            return new Uploads(in);
        }

        @Override
        public Uploads[] newArray(int size) {
            return new Uploads[size];
        }
    };

    public String getImg_thumb_url() {
        return img_thumb_url;
    }

    public void setImg_thumb_url(String img_thumb_url) {
        this.img_thumb_url = img_thumb_url;
    }

    public float getImage_width() {
        return image_width;
    }

    /**
     * Takes an int and widens it into the float field; for example, 640 is stored as 640.0f.
     */
    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public float getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public Uploads(String id, String img_url, String video_thumbnail, String video_url) {
        this.id = id;
        this.img_url = img_url;
        this.video_thumbnail = video_thumbnail;
        this.video_url = video_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(img_url);
        dest.writeString(video_thumbnail);
        dest.writeString(video_url);
        dest.writeString(img_thumb_url);
        // Height goes out before width, matching the order in which the Parcel constructor reads
        // them.
        dest.writeFloat(image_height);
        dest.writeFloat(image_width);
    }
}
