/*
 * Holds a card's images by role, each an Image with its original URL, plus versioned_image as a
 * bare string. Every getter returns its field as read, so an image the response lacks comes back
 * null.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The images of a card, one of each size.
 */
public class NewsFeedItemContentImages {
    Image banner;
    Image thumbnail;
    Image large;
    Image promo;
    Image detailed;
    Image image;
    Image detail;
    Image badge;
    Image photo;
    /**
     * A plain string, not an Image, so it has no getOriginalUrl.
     */
    String versioned_image;

    public Image getBanner() {
        return banner;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    public Image getLarge() {
        return large;
    }

    public Image getPromo() {
        return promo;
    }

    public Image getDetailed() {
        return detailed;
    }

    public Image getImage() {
        return image;
    }

    public Image getDetail() {
        return detail;
    }

    public Image getBadge() {
        return badge;
    }

    public Image getPhoto() {
        return photo;
    }

    public String getVersionedImage() {
        return versioned_image;
    }

    /** One image. */
    public static class Image {
        String original_url;

        public String getOriginalUrl() {
            return original_url;
        }
    }
}
