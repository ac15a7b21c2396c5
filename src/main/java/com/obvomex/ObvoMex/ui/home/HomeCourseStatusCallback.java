/*
 * Handles the reply to the course-status request started by HomeCourseStatusThread and moves the
 * user from the home screen to the right course screen. A reply is processed through the
 * fragment's runOnUiThread: the progress dialog is dismissed, an enrolled user goes to
 * MyCourseActivity with the course ids and start state, and anyone else goes to
 * AvailableCourseActivity with the thread's courseId. Any exception on that path, and any
 * transport failure, ends in the same "Course not available" toast.
 */
package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.widget.Toast;

import com.obvomex.ObvoMex.ecourse.model.CourseStatus;
import com.obvomex.ObvoMex.ecourse.ui.activity.AvailableCourseActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseActivity;
import com.obvomex.ObvoMex.ecourse.util.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeCourseStatusCallback implements Callback<CourseStatus> {
    final HomeCourseStatusThread thread;

    HomeCourseStatusCallback(final HomeCourseStatusThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResponse(final Call<CourseStatus> call, final Response<CourseStatus> response) {
        // body() is null for a non-2xx reply, so the enrolled check then throws inside the try and
        // the catch shows the toast.
        final CourseStatus courseStatus = response.body();
        this.thread.fragment.runOnUiThread(() -> {
            try {
                this.thread.fragment.dismissProgressDialog();
                if (courseStatus.is_enrolled()) {
                    // Records whether the user is enrolled: true here, false in the other branch.
                    PrefManager.INSTANCE.setIsMyCourse1(this.thread.fragment.getActivity(), true);
                    final Intent intent = new Intent(this.thread.fragment.getActivity(), MyCourseActivity.class);
                    intent.putExtra("courseId", courseStatus.getCourse_id());
                    intent.putExtra("userCourseId", courseStatus.getUser_course_id());
                    intent.putExtra("started", courseStatus.getStarted());
                    intent.putExtra("from", "home");
                    this.thread.fragment.startActivity(intent);
                } else {
                    PrefManager.INSTANCE.setIsMyCourse1(this.thread.fragment.getActivity(), false);
                    final Intent intent2 = new Intent(this.thread.fragment.getActivity(), AvailableCourseActivity.class);
                    // Parses the thread's string id, so a non-numeric id throws
                    // NumberFormatException and ends in the toast. The key is "CourseId" here but
                    // "courseId" in the enrolled branch.
                    intent2.putExtra("CourseId", Integer.parseInt(this.thread.courseId));
                    this.thread.fragment.startActivity(intent2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.thread.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFailure(final Call<CourseStatus> call, final Throwable t) {
        this.thread.fragment.dismissProgressDialog();
        call.cancel();
        Toast.makeText(this.thread.fragment.getActivity(), "Course not available", Toast.LENGTH_SHORT).show();
    }
}
