package com.obvomex.ObvoMex.api.model.response;

/**
 * What a web page shows of itself in a link preview: title, description, image, icon, address.
 */
public class LinkPreviewData {

    private String title;
    private String description;
    private String image;
    private String icon;
    private String url;

    public LinkPreviewData(String title, String description, String image, String icon, String url) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
