/*
 * Starts the course-status check for FeaturedFeedFragment: run() only enqueues the request for the
 * stored id, passing itself to FeaturedCourseStatusCallback, and returns at once. An exception
 * while building or enqueuing the call closes the dialog and shows a toast.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.widget.Toast;

import com.obvomex.ObvoMex.ecourse.api.ApiClient;

class FeaturedCourseStatusThread extends Thread {
    final  FeaturedFeedFragment fragment;
    /**
     * The course id as text; it is sent to the API and later parsed to an int by the callback.
     */
    final  String id;

    FeaturedCourseStatusThread(FeaturedFeedFragment fragment, String str) {
        super();
        this.fragment = fragment;
        this.id = str;
    }

    @Override
    public void run() {
        try {
            ApiClient.INSTANCE.getApiServiceTAMM().getCheckCourseStatus(FeaturedCourseStatusThread.this.id).enqueue(new FeaturedCourseStatusCallback(this));
        } catch (Exception e) {
            this.fragment.dismissProgressDialog();
            e.printStackTrace();
            Toast.makeText(this.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
        }
    }
}
