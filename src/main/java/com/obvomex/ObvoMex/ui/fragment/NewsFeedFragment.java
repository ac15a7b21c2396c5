package com.obvomex.ObvoMex.ui.fragment;

import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.utils.SharedPref;

/**
 * The whole feed's cards as a list: FeedActivity's content, only of the groups its drawer saved.
 */
public class NewsFeedFragment extends FeaturedFeedFragment {

    @Override
    protected boolean isMosaic() {
        return false;
    }

    @Override
    protected void addFilter(APIRequest request) {
        String groups = SharedPref.getInstance(getContext()).getGroupList(false);
        if (!groups.isEmpty()) request.setQueryParameter("group_ids", groups);
    }
}
