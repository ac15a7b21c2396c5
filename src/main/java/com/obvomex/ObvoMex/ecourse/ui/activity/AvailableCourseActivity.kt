/*
 * Shows the detail screen of a course the user can enroll in. The course id from the intent goes
 * into AvailableCourseDetailVM, which loads the course, and the observers fill the header,
 * instructor rows and lesson list using colors from PrefManager. Tapping enroll runs
 * userHasAccess. If it returns true, the view model enrolls at once. Otherwise
 * viewModel.enrollClick is set, and onResume later rechecks the course with checkIsEnrolled and
 * enrolls if that returns true. A successful enrollment opens CongratsActivity and finishes this
 * screen.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.AvailableCourseLessonAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.CourseItem
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.Utils
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodels.AvailableCourseDetailVM
import com.obvomex.ObvoMex.ui.activity.DialogActivity
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ContentAccessUtil

/**
 * Passes itself to AvailableCourseLessonAdaptor as the ItemClickListener, and of the listener
 * callbacks only onLessonClick has a body.
 */
class AvailableCourseActivity : ECourseBaseActivity(), ItemClickListener {

    /**
     * Assigned in initialiseView, so nothing may read it in onCreate before that call.
     * ViewModelProvider keeps the same instance across recreation, which also keeps courseId,
     * enrollClick and tempResultCourseDetails.
     */
    private lateinit var viewModel: AvailableCourseDetailVM

    private var adapter: AvailableCourseLessonAdaptor? = null

    private var llInstructorInfo: LinearLayout? = null
    /**
     * Holds the inflated instructor rows in display order. setAllInstructors treats index 0 as the
     * row that always stays visible.
     */
    private val listInstructorLayout: MutableList<ConstraintLayout> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen and system bar bounds, so
        // the thumbnail can reach the top edge.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_available_course)

        //initialise view model and other view items
        initialiseView()

        // The intent extra is read only when the view model has no id yet, so a recreated activity
        // keeps the id it already had. A missing "CourseId" extra gives -1.
        if (viewModel?.courseId == null) {
            viewModel.courseId = intent.getIntExtra("CourseId", -1)
        }

        // The request starts before the observers are attached. LiveData hands its latest value to
        // an observer when it is registered, so a fast result is not lost.
        viewModel.getCourseDetails()

        viewModel.resultCourseDetails.observe(this, object : Observer<Available_Courses.Result.Course> {
            override fun onChanged(it: Available_Courses.Result.Course) {
                // The theme info is stored before any view is colored, and the !! throws if the
                // view model has no themeInfo yet.
                Utilities.setPreferences(this@AvailableCourseActivity, viewModel?.themeInfo!!)
                val mLessons = it.lessons
                // Keeps only lessons with is_enabled set, in their original order. For example, 5
                // lessons with 2 disabled show 3 rows.
                val arrayPinnedWorkouts = arrayListOf<Available_Courses.Result.Course.Lessons>()
                for (i in mLessons) {
                    if (i.is_enabled) {
                        arrayPinnedWorkouts.add(i)
                    }
                }
                setCourseDetails(it, arrayPinnedWorkouts)
            }
        })

        viewModel.resultEnrollCourseDetails.observe(this, object : Observer<Available_Courses.Result.Course> {
            // The emitted course is not used. The title comes from tempResultCourseDetails, and
            // the !! calls throw if that course or courseId is still null.
            override fun onChanged(t: Available_Courses.Result.Course?) {
                val intent = Intent(this@AvailableCourseActivity, CongratsActivity::class.java)
                intent.putExtra("CourseName", viewModel.tempResultCourseDetails?.title!!)
                intent.putExtra("CourseId", viewModel.courseId!!)
                startActivity(intent)
                finish()
            }
        })

        viewModel.errorMessage.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // The !! throws if a null message is ever posted.
                showToast(t!!)
            }
        })

        viewModel.loading.observe(this, androidx.lifecycle.Observer {
            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog1()
            }
        })
    }

    /**
     * Every step runs inside one try, so the first exception stops the rendering and is only
     * logged, and views after that point keep their previous state. Color.parseColor throws
     * IllegalArgumentException on a color string it cannot parse, which ends rendering the same
     * way.
     */
    private fun setCourseDetails(el: Available_Courses.Result.Course, lessonList: List<Available_Courses.Result.Course.Lessons>?) {
        try {

            var clMain: ConstraintLayout = findViewById(R.id.clMain)
            clMain.setBackColor(Color.parseColor(PrefManager.getBackgroundColor()))

            Glide.with(this).load(el.images.thumbnail.original_url).into(findViewById<AppCompatImageView>(R.id.ivCourseThumbnail))

            if (el.start_date != null) {
                // The wording depends on the start date of tempResultCourseDetails, not el. A true
                // result from Utilities.compareDates gives "Course starts on", and false gives
                // "Course started on".
                if (Utilities.compareDates(viewModel.tempResultCourseDetails?.start_date!!)) {
                    findViewById<RobotoMediumTextView>(R.id.tvStartDate).text = "Course starts on ".plus(Utilities.getFormattedDate(el.start_date))
                } else {
                    findViewById<RobotoMediumTextView>(R.id.tvStartDate).text = "Course started on ".plus(Utilities.getFormattedDate(el.start_date))
                }
                findViewById<RobotoMediumTextView>(R.id.tvStartDate).setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
            }

            findViewById<RobotoMediumTextView>(R.id.tvCourseName).text = el.title
            findViewById<RobotoMediumTextView>(R.id.tvCourseName).setTextColor(Color.parseColor(PrefManager.getTextColor()))

            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).text = el.caption
            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).setTextColor(Color.parseColor(PrefManager.getSubTextColor()))

            // post defers the check until the view has been laid out, because lineCount is 0
            // before layout. Only a description longer than 2 lines is collapsed behind "Show
            // More".
            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).post {
                if (findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).lineCount > 2) {
                    Utils(this).makeTextViewResizable(findViewById<RobotoRegularTextView>(R.id.tvCourseDesc), 2, "Show More", true)
                }
            }

            // The section headings are themed only when they have content. With no instructors or
            // no lessons, the heading keeps its layout defaults.
            if (el.instructors.isNotEmpty()) {
                findViewById<RobotoBoldTextView>(R.id.tvInstructorText).text = PrefManager.getInstructorName()
                findViewById<RobotoBoldTextView>(R.id.tvInstructorText).setTextColor(Color.parseColor(PrefManager.getTextColor()))
                findViewById<View>(R.id.viewInstructor).setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

             if (lessonList?.isNotEmpty()!!)
            {
                findViewById<RobotoBoldTextView>(R.id.tvLessonText).text = PrefManager.getLessonName()
                findViewById<RobotoBoldTextView>(R.id.tvLessonText).setTextColor(Color.parseColor(PrefManager.getTextColor()))
                findViewById<View>(R.id.viewLesson).setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

            findViewById<RobotoMediumTextView>(R.id.tvEnroll).visibility = View.VISIBLE
            findViewById<RobotoMediumTextView>(R.id.tvEnroll).setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))

            //for instructor
            llInstructorInfo = findViewById(R.id.llInstructorInfo)
            llInstructorInfo?.setBackgroundColor(Color.parseColor(PrefManager.getBlackBoxColor()))

            // Both the list and the container are emptied so that a repeated delivery of the
            // course, for example after the observer reattaches, does not add a second set of
            // rows.
            listInstructorLayout.clear()
            llInstructorInfo?.removeAllViews()

            for (index in 0..el.instructors.size - 1) {
                // Inflating with a null parent leaves the row's root layout params unresolved
                // until addView attaches it to llInstructorInfo.
                val instructorLayout = layoutInflater.inflate(R.layout.layout_item_instructor, null) as ConstraintLayout
                val clInstructorInfo = instructorLayout.findViewById<ConstraintLayout>(R.id.clInstructorInfo)
                val tvInstructorName = instructorLayout.findViewById<RobotoMediumTextView>(R.id.tvInstructorName)
                val tvProfessionName = instructorLayout.findViewById<RobotoRegularTextView>(R.id.tvProfession)
                val ivInstructorImage = instructorLayout.findViewById<CircleImageView>(R.id.ivInstructorImage)

                Glide.with(this).load(el.instructors[index].image).into(ivInstructorImage)
                tvInstructorName.text = el.instructors[index].name
                tvInstructorName.setTextColor(Color.parseColor(PrefManager.getTextColor()))

                tvProfessionName.text = el.instructors[index].title
                tvProfessionName.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))

                // The instructor id becomes the row's view id. The click handler then looks up the
                // instructor by id in tempResultCourseDetails, and Kotlin's first throws
                // NoSuchElementException when no id matches.
                clInstructorInfo.id = el.instructors[index].id
                clInstructorInfo.setOnClickListener {
                    val selectedInstructor = viewModel.tempResultCourseDetails?.instructors?.first { it.id == instructorLayout.id }
                    Utilities.openInstructorInfoDialog(this@AvailableCourseActivity, selectedInstructor!!, false)
                }

                llInstructorInfo!!.addView(instructorLayout)
                listInstructorLayout.add(instructorLayout)

            }

            // With more than one instructor, only the first row stays visible and a toggle is
            // appended below. For example, with 3 instructors rows 1 and 2 are hidden until the
            // toggle is tapped. The height of 140 is in pixels, since LinearLayout.LayoutParams
            // takes raw pixels.
            if (el.instructors.size > 1) {
                val tvViewAllInstructors = RobotoMediumTextView(this)
                val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140)
                tvViewAllInstructors.layoutParams = lp
                tvViewAllInstructors.gravity = Gravity.CENTER
                tvViewAllInstructors.textSize = 15f
                tvViewAllInstructors.text = "View All Instructors"
                tvViewAllInstructors.setTextColor(Color.parseColor(PrefManager.getPrimaryColor()))

                setAllInstructors(View.GONE)
                tvViewAllInstructors.setOnClickListener {
                    // The toggle keeps no separate flag, and its current label alone decides
                    // whether the next tap expands or collapses the list.
                    if (TextUtils.equals(tvViewAllInstructors.text, "View All Instructors")) {
                        setAllInstructors(View.VISIBLE)
                        tvViewAllInstructors.text = "View Less"
                    } else {
                        setAllInstructors(View.GONE)
                        tvViewAllInstructors.text = "View All Instructors"
                    }
                }
                llInstructorInfo!!.addView(tvViewAllInstructors)
            }

            // Hands only the enabled lessons to the adapter. The safe call does nothing if
            // initialiseView has not created the adapter.
            adapter?.setCourseCategories(lessonList)

        } catch (e: Exception) {
            Log.i("TAG", "setCourseDetails: " + e.message)
        }
    }

    /**
     * Changes every instructor row except the first. For example, a list of size 3 loops over i =
     * 1..2, and a list of size 0 or 1 gives an empty range, so nothing changes.
     */
    private fun setAllInstructors(status: Int) {

        val size: Int = listInstructorLayout.size - 1
        for (i in 1..size) {
            listInstructorLayout[i].visibility = status
        }
    }

    /**
     * Must run at the start of onCreate, since it creates the view model and adapter that the rest
     * of onCreate and setCourseDetails rely on.
     */
    private fun initialiseView() {
        setToolbar(true)
        findViewById<ImageView>(R.id.ivBackButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<ImageView>(R.id.ivBackButton).setTintColor(Color.parseColor(PrefManager.getIconColor()))

        viewModel = ViewModelProvider(this).get(AvailableCourseDetailVM::class.java)

        adapter = AvailableCourseLessonAdaptor(this, this)
        findViewById<RecyclerView>(R.id.rvLessons).adapter = adapter

        findViewById<RobotoMediumTextView>(R.id.tvEnroll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.preventDoubleClick()
                // On a locked course, enrollClick records the pending request so that onResume can
                // retry the enrollment after the user returns from any unlock screen.
                if (userHasAccess(viewModel?.tempResultCourseDetails)) {
                    viewModel.enrollClick = false
                    viewModel.setUserCourseEnroll()
                } else {
                    viewModel.enrollClick = true
                }
            }
        })


    }

    /**
     * onResume also runs on the first start, when enrollClick is false, so it enrolls only after
     * an earlier enroll tap was refused.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.enrollClick) {
            // Rechecks the course without showing prompts and clears the flag before enrolling, so
            // later resumes do not enroll again.
            if (checkIsEnrolled(viewModel?.tempResultCourseDetails)) {
                viewModel.enrollClick = false
                viewModel.setUserCourseEnroll()
            }
        }
    }

    override fun onItemClickAllAvailableCourses(category: Available_Courses.Result) {

    }

    override fun onCourseClick(courseId: Int) {

    }

    override fun onLessonClick(lessonId: Int) {
        val intent = Intent(this, MyCourseLessonActivity::class.java)
        intent.putExtra("LessonId", lessonId)
        // The lesson screen is always told the course has not started, because this screen lists a
        // course the user is not yet enrolled in.
        intent.putExtra("isCourseStarted", false)
        startActivity(intent)
    }

    override fun onItemClick(position: Int) {

    }

    override fun onMyCourseClick(courseId: Int, lessonId: Int?, isCourseStarted: Boolean) {

    }

    /**
     * For a guest, the method returns the result of checkGuestUserWithWarning. Otherwise unlock
     * types 1, 2, 3, 4, 6, 7, 8, 9, 10 and 11 each return false after showing a matching prompt
     * when checkGuestUserWithWarning allows it. Any other value, such as 0 or 5, returns true and
     * lets enrollment go ahead.
     */
    private fun userHasAccess(course: Available_Courses.Result.Course?): Boolean {
        if (course == null) {
            return false
        }

        val appSession = AppSession.getInstance()
        val user = appSession.mainUser

        if (user.isGuest) {
            return checkGuestUserWithWarning()
        }

        // A new CourseItem is created on every call, only to compute the unlock type from the
        // course.
        val accessType = CourseItem().getUnlockTypeForECourse(course)

        // Types 4, 7 and 10 open the same DialogActivity popup, passing the course as an
        // AccessControlBean under "access_control_bean" and styling it from the user's
        // isObvoMexVip flag.
        if (accessType == 4 || accessType == 7 || accessType == 10) {
            if (checkGuestUserWithWarning()) {
                val bundle = Bundle()
                bundle.putParcelable("access_control_bean", AccessControlBean.from(course))
                DialogActivity.Builder(this)
                        .vipPopUpType(appSession.mainUser.isObvoMexVip)
                        .dimBackground(true)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show()
            }
            return false
        }

        // Types 2 and 8 open the same popup as the previous branch.
        if (accessType == 2 || accessType == 8) {
            if (checkGuestUserWithWarning()) {
                val bundle = Bundle()
                bundle.putParcelable("access_control_bean", AccessControlBean.from(course))
                DialogActivity.Builder(this)
                        .vipPopUpType(appSession.mainUser.isObvoMexVip)
                        .dimBackground(true)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show()
            }
            return false
        }

        // Types 6 and 11 open the in-app purchase popup from ContentAccessUtil instead of
        // DialogActivity.
        if (accessType == 6 || accessType == 11) {
            if (checkGuestUserWithWarning()) {
                ContentAccessUtil.openVipPopUpForInAppPurchase(this, AccessControlBean.from(course))
            }
            return false
        }

        // Type 9 shows an alert with the subscription start date from the client's
        // subscription_controls, and the !! throws if those controls are null.
        if (accessType == 9) {

            if (checkGuestUserWithWarning()) {

                val obvoMex = appSession.obvoMexClient
                val subscriptionControls: SubscriptionControlBean? = obvoMex.subscription_controls
                AlertDialog.Builder(this)
                        .setMessage("Your VIP Subscription will begin on " + subscriptionControls!!.fixed_price_start_date)
                        .setNeutralButton(R.string.button_ok) { dialog, which -> dialog?.dismiss() }
                        .create().apply {
                            show()

                            // The button is recolored after show(), because AlertDialog.getButton
                            // returns null until the dialog has been shown.
                            getButton(DialogInterface.BUTTON_NEUTRAL)?.apply {
                                setTextColor(AppUtils.getObvomexPrimaryColorCms(this@AvailableCourseActivity))
                            }
                        }
            }
            return false
        }

        // Types 1 and 3 both open the coin unlock card from ContentAccessUtil.
        if (accessType == 1) {
            if (checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(course))
            }
            return false
        }

        if (accessType == 3) {
            if (checkGuestUserWithWarning()) {
                ContentAccessUtil.unlockCoinCard(this, AccessControlBean.from(course))
            }
            return false
        }

        return true
    }

    //check if user enrolled in course
    private fun checkIsEnrolled(course: Available_Courses.Result.Course?): Boolean {
        // Uses the same unlock-type checks as userHasAccess but shows no prompt for a signed-in
        // user, so it can run from onResume. It returns true only for a type outside the locked
        // codes, meaning the course has become unlocked since the enroll tap.
        if (course == null) {
            return false
        }

        val appSession = AppSession.getInstance()
        val user = appSession.mainUser

        if (user.isGuest) {
            return checkGuestUserWithWarning()
        }

        val accessType = CourseItem().getUnlockTypeForECourse(course)

        if (accessType == 4 || accessType == 7 || accessType == 10) {
            return false
        }

        if (accessType == 2 || accessType == 8) {
            return false
        }

        if (accessType == 6 || accessType == 11) {
            return false
        }

        if (accessType == 9) {
            return false
        }

        if (accessType == 1) {
            return false
        }

        if (accessType == 3) {
            return false
        }

        return true
    }
}
