package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * A featured feed of the community, with the theme it is shown in.
 */
public class FeaturedFeeds {

    String header_theme_color;
    int _id;
    String name;
    int unlock_type;
    NewsFeedItemAccess access;

    public String getHeader_theme_color() {
        return header_theme_color;
    }

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getUnlockType() {
        return unlock_type;
    }

    /** The feed's id and name, as one title. */
    public String getIDWithName() {
        return _id + " " + name;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }
}
