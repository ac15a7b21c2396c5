/*
 * Handles the reply to the course-status request started by FeaturedCourseStatusThread and opens
 * the matching course screen from FeaturedFeedFragment. The reply is handled on the UI thread
 * through the fragment's runOnUiThread, which first closes the progress dialog. An enrolled user
 * goes to MyCourseActivity with the ids from the reply. Anyone else goes to
 * AvailableCourseActivity with the thread's id, and the enrolment result is recorded in
 * PrefManager either way. Any exception in that block, such as a null body or a non-numeric id,
 * shows a "Course not available" toast, and a failed call does the same.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.obvomex.ObvoMex.ecourse.model.CourseStatus;
import com.obvomex.ObvoMex.ecourse.ui.activity.AvailableCourseActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseActivity;
import com.obvomex.ObvoMex.ecourse.util.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeaturedCourseStatusCallback implements Callback<CourseStatus> {
    /**
     * Supplies both the fragment to act on and the course id that was queried.
     */
    final  FeaturedCourseStatusThread thread;

    FeaturedCourseStatusCallback(FeaturedCourseStatusThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResponse(Call<CourseStatus> call, final Response<CourseStatus> response) {
        // With Retrofit, body() is null for an unsuccessful HTTP reply. The resulting exception on
        // the next lines is caught below and shown as the toast.
        final CourseStatus status = response.body();
        thread.fragment.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    thread.fragment.dismissProgressDialog();
                    // Keys are case-sensitive: this branch uses "courseId" and the one below uses
                    // "CourseId".
                    if (status.is_enrolled()) {
                        PrefManager.INSTANCE.setIsMyCourse1(thread.fragment.getActivity(), true);
                        Intent intent = new Intent(thread.fragment.getActivity(), MyCourseActivity.class);
                        intent.putExtra("courseId", status.getCourse_id());
                        intent.putExtra("userCourseId", status.getUser_course_id());
                        intent.putExtra("started", status.getStarted());
                        intent.putExtra("from", "home");
                        thread.fragment.startActivity(intent);
                        // The return keeps an enrolled user from also opening the available-course
                        // screen.
                        return;
                    }
                    PrefManager.INSTANCE.setIsMyCourse1(thread.fragment.getActivity(), false);
                    Intent intent2 = new Intent(thread.fragment.getActivity(), AvailableCourseActivity.class);
                    // A non-numeric id throws NumberFormatException here, which lands in the catch
                    // below.
                    intent2.putExtra("CourseId", Integer.parseInt(thread.id));
                    thread.fragment.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(thread.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onFailure(Call<CourseStatus> call, Throwable t) {
        this.thread.fragment.dismissProgressDialog();
        call.cancel();
        Toast.makeText(this.thread.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
    }
}
