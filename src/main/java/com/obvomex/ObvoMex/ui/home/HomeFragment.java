/*
 * Shows the home screen's featured cards as a list: they come from the
 * GetObvoMexHomeScreenFeedList request, and opening a course starts a HomeCourseStatusThread for
 * it.
 */
package com.obvomex.ObvoMex.ui.home;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;

/**
 * Home's featured cards as a list.
 */
public class HomeFragment extends FeaturedFeedFragment {

    @Override
    protected RequestType cardsRequest() {
        return RequestType.GetObvoMexHomeScreenFeedList;
    }

    @Override
    protected boolean isMosaic() {
        return false;
    }

    @Override
    protected void openCourse(String courseId) {
        new HomeCourseStatusThread(this, courseId).start();
    }
}
