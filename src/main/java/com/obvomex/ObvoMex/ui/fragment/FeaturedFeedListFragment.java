package com.obvomex.ObvoMex.ui.fragment;

/**
 * The cards of one featured feed as a list.
 */
public class FeaturedFeedListFragment extends FeaturedFeedFragment {

    @Override
    protected boolean isMosaic() {
        return false;
    }

    @Override
    protected void openCourse(String courseId) {
        new FeaturedFeedListCourseStatusThread(this, courseId).start();
    }
}
