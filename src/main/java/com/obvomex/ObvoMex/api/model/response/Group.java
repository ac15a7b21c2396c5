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
}
