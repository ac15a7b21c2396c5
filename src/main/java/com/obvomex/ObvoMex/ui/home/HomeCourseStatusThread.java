/*
 * Runs the course-status request for HomeFragment on its own thread. run() only enqueues the
 * Retrofit call, which finishes asynchronously in HomeCourseStatusCallback. The catch covers
 * errors raised while building or enqueuing it: it dismisses the dialog and shows the toast.
 */
package com.obvomex.ObvoMex.ui.home;

import android.widget.Toast;

import com.obvomex.ObvoMex.ecourse.api.ApiClient;

class HomeCourseStatusThread extends Thread {
    final HomeFragment fragment;
    final String courseId;

    HomeCourseStatusThread(final HomeFragment fragment, final String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void run() {
        try {
            ApiClient.INSTANCE.getApiServiceTAMM().getCheckCourseStatus(this.courseId).enqueue(new HomeCourseStatusCallback(this));
        } catch (Exception e) {
            this.fragment.dismissProgressDialog();
            e.printStackTrace();
            Toast.makeText(this.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
        }
    }
}
