package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * A featured feed of the community, with the theme it is shown in.
 */
public class FeaturedFeeds {

    String header_theme_color;

    public String getHeader_theme_color() {
        return header_theme_color;
    }
}
