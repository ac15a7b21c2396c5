/*
 * Shows the home screen's featured cards from GetObvoMexHomeScreenFeedList, keeps
 * FeaturedFeedFragment's own isMosaic, and opens a course through a MosaicCourseStatusThread.
 */
package com.obvomex.ObvoMex.ui.home;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;

/**
 * Home's featured cards as a mosaic.
 */
public class MosaicHomeFragment extends FeaturedFeedFragment {

    @Override
    protected RequestType cardsRequest() {
        return RequestType.GetObvoMexHomeScreenFeedList;
    }

    @Override
    protected void openCourse(String courseId) {
        new MosaicCourseStatusThread(this, courseId).start();
    }
}
