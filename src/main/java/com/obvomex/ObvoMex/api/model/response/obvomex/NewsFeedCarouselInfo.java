package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The carousel a card belongs to.
 */
public class NewsFeedCarouselInfo {
    String title;

    public String getTitle() {
        return title;
    }
}
