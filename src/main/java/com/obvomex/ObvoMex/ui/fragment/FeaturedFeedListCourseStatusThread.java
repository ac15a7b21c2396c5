/*
 * Kicks off the course-status check for FeaturedFeedListFragment: run() enqueues the request for
 * the stored id with a FeaturedFeedListCourseStatusCallback built on this thread, then returns. If
 * building or enqueuing throws, the dialog is closed and a toast is shown.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.widget.Toast;

import com.obvomex.ObvoMex.ecourse.api.ApiClient;

class FeaturedFeedListCourseStatusThread extends Thread {
    final  FeaturedFeedListFragment fragment;
    /**
     * The course id kept as text; it is queried here and parsed to an int by the callback.
     */
    final  String id;

    FeaturedFeedListCourseStatusThread(FeaturedFeedListFragment fragment, String str) {
        super();
        this.fragment = fragment;
        this.id = str;
    }

    @Override
    public void run() {
        try {
            ApiClient.INSTANCE.getApiServiceTAMM().getCheckCourseStatus(FeaturedFeedListCourseStatusThread.this.id).enqueue(new FeaturedFeedListCourseStatusCallback(this));
        } catch (Exception e) {
            this.fragment.dismissProgressDialog();
            e.printStackTrace();
            Toast.makeText(this.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
        }
    }
}
