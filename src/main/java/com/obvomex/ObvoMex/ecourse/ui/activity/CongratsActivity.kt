/*
 * Shows a themed confirmation screen in one of two modes, chosen by the intent. Enrolment mode is
 * used when a "CourseName" extra is present. Quiz mode is used when it is absent, and the step
 * then arrives as JSON under "QuizStep". onCreate reads the extras first, and initialiseView and
 * onClick then branch on the same emptiness test. In quiz mode the button forwards the step to
 * QuizResultActivity. In enrolment mode it fetches the course status from the server and opens
 * MyCourseActivity with the returned ids. Back goes to the courses home screen.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.api.ApiClient
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.CourseStatus
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CongratsActivity : ECourseBaseActivity() {

    var courseName: String? = null
    var courseId: Int? = null
    /**
     * Set only in quiz mode, and every read is inside the same courseName.isNullOrEmpty() branch;
     * reading it in enrolment mode would throw UninitializedPropertyAccessException.
     */
    lateinit var step: Available_Courses.Result.Course.Lessons.Steps


    /**
     * setting style to the views
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Lets the window's layout extend past the normal screen bounds, for example behind the
        // system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_congrats)
        findViewById<ConstraintLayout>(R.id.clMain)
            .setBackColor(Color.parseColor(PrefManager.getBackgroundColor()))
        courseName = intent.getStringExtra("CourseName")
        // Falls back to -1 when the extra is absent, so getCheckCourseStatus would then send "-1"
        // as the id.
        courseId = intent.getIntExtra("CourseId",-1)
        // no course name means this screen follows a quiz step
        if(courseName.isNullOrEmpty()){
            val json = intent.getStringExtra("QuizStep")
            // The step is deserialised here and serialised again unchanged on the button click, so
            // it reaches QuizResultActivity in the same JSON form.
            step = Gson().fromJson(json, Available_Courses.Result.Course.Lessons.Steps::class.java)
        }
        initialiseView()
        onClick()
    }

    /**
     * on click events of the views
     */
    private fun onClick() {
        /*  view result button click event */
        findViewById<RobotoMediumTextView>(R.id.btnResult).setOnClickListener {
            it.preventDoubleClick()
           if(courseName.isNullOrEmpty()){
               val intent = Intent(this, QuizResultActivity::class.java)
               intent.putExtra("QuizStep",Gson().toJson(step))
               startActivity(intent)
               // Finishing removes this screen from the back stack, so backing out of the results
               // does not land here again.
               finish()
           } else  getCheckCourseStatus(courseId.toString())
        }
    }

    /**
     * initialising views
     */
    private fun initialiseView() {
        setToolbar(true)
        findViewById<RobotoMediumTextView>(R.id.tvCongrats)
            .setTextColor(Color.parseColor(PrefManager.getTextColor()))
        findViewById<RobotoRegularTextView>(R.id.tvMessage)
            .setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
        findViewById<RobotoMediumTextView>(R.id.btnResult).setTintColor(
            Color.parseColor(PrefManager.getPrimaryColor())
        )
        if (courseName.isNullOrEmpty()) {
            findViewById<RobotoRegularTextView>(R.id.tvMessage).text = "You have successfully submitted the ${step.title} step"
            findViewById<RobotoMediumTextView>(R.id.btnResult).text = "VIEW RESULTS"
        } else {
            findViewById<RobotoRegularTextView>(R.id.tvMessage).text ="You have successfully enrolled in $courseName"
            findViewById<RobotoMediumTextView>(R.id.btnResult).text = "GO TO COURSE"
        }
    }

    /** Get check the course status
     */
    fun getCheckCourseStatus(id:String){
        // The dialog is dismissed on both paths: inside the UI-thread block on a response, and
        // directly in onFailure.
        showProgressDialog()
        val call = ApiClient.apiServiceTAMM.getCheckCourseStatus(id)
        call!!.enqueue(object : Callback<CourseStatus?> {
            override fun onResponse(
                call: Call<CourseStatus?>,
                response: Response<CourseStatus?>
            ) {
                // Null for a non-success response; the user then stays on this screen with a
                // toast.
                val courseStatus = response.body()
                this@CongratsActivity.runOnUiThread {
                    try {
                        dismissProgressDialog1()
                        if (courseStatus == null) {
                            showToast("Course not available")
                            return@runOnUiThread
                        }
                        // Uses the ids returned by the server rather than courseId from the
                        // intent, and tags the origin as "Congrats".
                        val intent = Intent(this@CongratsActivity,MyCourseActivity::class.java)
                        intent.putExtra("courseId",courseStatus?.course_id)
                        intent.putExtra("userCourseId",courseStatus?.user_course_id)
                        intent.putExtra("started",courseStatus?.started)
                        intent.putExtra("from","Congrats")
                        startActivity(intent)
                        finish()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        showToast("Course not available")
                    }
                }
            }
            override fun onFailure(call: Call<CourseStatus?>, t: Throwable) {
                // Retrofit calls this for network errors or a body it cannot convert; HTTP error
                // statuses arrive in onResponse instead.
                dismissProgressDialog1()
                call.cancel()
                showToast("Course not available")
            }
        })
    }

    override fun onBackPressed() {
        // Starts the home screen before the default back handling runs, so back leads there rather
        // than to whatever was below this screen.
        startActivity(Intent(this,CoursesHomeActivity::class.java))
        super.onBackPressed()
    }

}
