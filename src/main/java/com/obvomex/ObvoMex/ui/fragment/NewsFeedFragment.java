package com.obvomex.ObvoMex.ui.fragment;

/**
 * The whole feed's cards as a list: FeedActivity's content.
 */
public class NewsFeedFragment extends FeaturedFeedFragment {

    @Override
    protected boolean isMosaic() {
        return false;
    }
}
