package com.obvomex.ObvoMex.overlays;

import com.obvomex.ObvoMex.api.model.response.obvomex.AgeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenderBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemAccess;

import java.io.Serializable;

/**
 * An overlay (drawn over the user's photo or video) or a background (drawn behind it), from the
 * community's settings, with its hashtag and its lock.
 */
public class OverlayOrBgBean implements Serializable {
    int id;
    String name;
    String hash_tag;
    boolean is_overlay;
    String thumb_url;
    String large_url;
    NewsFeedItemAccess access;
    GenderBean gender;
    AgeBean age;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHashTag() {
        return hash_tag;
    }

    public boolean isOverlay() {
        return is_overlay;
    }

    public String getThumbUrl() {
        return thumb_url;
    }

    public String getLargeUrl() {
        return large_url;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public GenderBean getGenderBean() {
        return gender;
    }

    public AgeBean getAgeBean() {
        return age;
    }
}
