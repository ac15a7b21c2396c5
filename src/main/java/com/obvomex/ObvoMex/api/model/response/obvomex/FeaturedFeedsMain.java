package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

/**
 * The community's featured feeds.
 */
public class FeaturedFeedsMain extends Response {

    List<FeaturedFeeds> featured_feeds;
}
