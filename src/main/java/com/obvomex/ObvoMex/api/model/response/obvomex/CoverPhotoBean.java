package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The cover photo of a card.
 */
public class CoverPhotoBean {
    String thumbnail_url;

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
