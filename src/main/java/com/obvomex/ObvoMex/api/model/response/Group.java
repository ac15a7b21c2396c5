package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.dao.Uploads;

import java.util.List;

/**
 * A forum post: its photos and videos, and which of them was tapped.
 */
public class Group extends Response {

    private String id;

    private List<Uploads> uploads;

    @SerializedName("video_full_url")
    private String videoFullUrl;

    private int selectedImagePosition;

    private String name;

    @SerializedName("img_full_url")
    private String imgFullUrl;

    public String getId() {
        return id;
    }

    public List<Uploads> getUploads() {
        return uploads;
    }

    public String getVideoFullUrl() {
        return videoFullUrl;
    }

    public int getSelectedImagePosition() {
        return selectedImagePosition;
    }

    public void setSelectedImagePosition(int selectedImagePosition) {
        this.selectedImagePosition = selectedImagePosition;
    }

    public String getName() {
        return name;
    }

    /** The post's photo, full size. */
    public String getImgFullUrl() {
        return imgFullUrl;
    }
}
