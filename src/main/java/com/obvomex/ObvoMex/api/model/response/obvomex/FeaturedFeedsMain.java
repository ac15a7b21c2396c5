package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

/**
 * The community's featured feeds.
 */
public class FeaturedFeedsMain extends Response {

    List<FeaturedFeeds> featured_feeds;

    public FeaturedFeeds getFeaturedFeed(int id) {
        for (FeaturedFeeds feed : featured_feeds == null ? new java.util.ArrayList<FeaturedFeeds>() : featured_feeds) {
            if (feed.get_id() == id) return feed;
        }
        return null;
    }
}
