package com.brightcove.player.model;

/**
 * Stand-in for Brightcove's video model (Brightcove's player SDK is not served): one video of
 * the catalog, with the address of its source and its frame size.
 */
public class Video {
    private final String id;
    private final String url;
    private final int width;
    private final int height;

    public Video(String id, String url, int width, int height) {
        this.id = id;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
