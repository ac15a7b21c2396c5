/*
 * Shows one course's detail page (themed colours, thumbnail, title, description, instructors and
 * lessons) and lets the user start the course, open lessons and open its discussion group.
 * onCreate copies the course ids from the launching intent into MyCourseDetailVM once, then
 * observes its LiveData. Each lesson-details result is merged into the view model's cached course
 * lessons and drawn by setCourseDetails. viewModel.started picks between a progress view using
 * MyCourseLessonAdaptor and a start-button view using AvailableCourseLessonAdaptor. Lesson taps
 * come back through ItemClickListener and open MyCourseLessonActivity, and onResume reloads the
 * details when the last opened lesson was not completed.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.AvailableCourseLessonAdaptor
import com.obvomex.ObvoMex.ecourse.ui.adaptors.MyCourseLessonAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.Utils
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodels.MyCourseDetailVM
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.OnResultListener

/**
 * Implements ItemClickListener so that both lesson adapters report their taps back to this
 * activity.
 */
class MyCourseActivity : ECourseBaseActivity(), ItemClickListener {

    /**
     * Holds the adapter used before the course is started; a new one is built on every render.
     */
    private var availableAdapter: AvailableCourseLessonAdaptor? = null
    /**
     * Holds the adapter used once the course is started; a new one is built on every render.
     */
    private var myCourseAdapter: MyCourseLessonAdaptor? = null
    /**
     * Holds the inflated instructor rows in display order, so setAllInstructors can show or hide
     * every row after the first.
     */
    private val listInstructorLayout = mutableListOf<ConstraintLayout>()
    private lateinit var viewModel: MyCourseDetailVM
    /**
     * Holds whether the lesson opened last was already completed when it was tapped; onResume
     * reloads only when this is false.
     */
    private var isCompleted: Boolean = true
    private var llInstructorInfo: LinearLayout? = null

    /**
     * Makes sure the first onResume always loads lesson details, whatever isCompleted holds.
     */
    private var isFirstTime: Boolean = true

    override fun onResume() {
        super.onResume()
        // Coming back from a lesson that was already completed does not trigger a network reload;
        // an unfinished lesson may have progressed, so it does.
        if (!isCompleted || isFirstTime) {
            isFirstTime = false
            viewModel.getCourseLessonDetails()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        setContentView(R.layout.activity_my_course)
        initialiseView()
        // The view model survives configuration changes, so the extras are copied only when
        // courseId is still unset; -1 and false are the fallbacks for missing extras, but "from"
        // is asserted non-null.
        if (viewModel.courseId == null) {
            viewModel.courseId = intent.getIntExtra("courseId", -1)
            viewModel.userCourseId = intent.getIntExtra("userCourseId", -1)
            viewModel.started = intent.getBooleanExtra("started", false)
            viewModel.from = intent.getStringExtra("from")!!
        }

        viewModel.resultCourseDetails.observe(this, Observer {
            // Saves the course theme into preferences, and the later PrefManager colour lookups
            // read it; themeInfo is asserted non-null when this result arrives.
            Utilities.setPreferences(this@MyCourseActivity, viewModel.themeInfo!!)
        })

        viewModel.resultCourseLessonsDetails.observe(this, Observer {

            // Copies each per-user progress record onto the cached course lesson whose id equals
            // the record's lesson_id; a record with no matching lesson is skipped through the
            // null-safe calls.
            it.forEach { res ->
                val result: Available_Courses.Result.Course.Lessons? =
                    viewModel.tempResultCourseDetails?.lessons
                        ?.find { it1 -> it1.id == res.lesson_id }
                result?.course_lesson_id = res.id
                result?.user_course_id = res.user_course_id
                result?.feed_id = res.feed_id
                result?.completed_at = res.completed_at
                result?.completed_steps = res.completed_steps

                // With total_steps 5 and completed_steps 5 the lesson is marked completed, and
                // with 3 it is left unchanged; nothing here ever sets is_completed back to false.
                if (result?.total_steps == result?.completed_steps)
                    result?.is_completed = true

            }

            // Only the enabled lessons are shown
            val list = viewModel.tempResultCourseDetails?.lessons?.filter {
                it.is_enabled
            } as List<Available_Courses.Result.Course.Lessons>

            // Renders from the cached course, not from the raw result, so lessons without a
            // progress record keep their course-level fields.
            setCourseDetails(viewModel.tempResultCourseDetails, list)

        })

        // Once the start request succeeds, the screen switches to started mode and reloads lessons
        // so the progress view replaces the start button; isStartedNow also changes where back
        // navigation goes.
        viewModel.tempStarted.observe(this, Observer {
            viewModel.started = true
            viewModel.isStartedNow = true
            viewModel.getCourseLessonDetails()
        })

        // Fires after getGroupDetails returns; the my-course flag is set before the discussion
        // screen opens.
        viewModel.responseGroup.observe(this, Observer {
            PrefManager.setIsMyCourse(true)

            ApplicationPager.openSelectedGroupDiscussionsActivity(
                this,
                it as GroupItem
            )

        })

        viewModel.errorMessage.observe(this, Observer {
            showToast(it)
        })

        // Shows the progress dialog while the view model reports loading and dismisses it when
        // loading ends.
        viewModel.loading.observe(this, Observer {
            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog1()
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun setCourseDetails(
        course: Available_Courses.Result.Course?,
        list: List<Available_Courses.Result.Course.Lessons>?
    ) {

        // Any exception while rendering is logged under tag TAG, and whatever comes after the
        // failing step, including the adapter setup at the end, is not applied.
        try {
            findViewById<ConstraintLayout>(R.id.clMain).setBackColor(
                Color.parseColor(PrefManager.getBackgroundColor())
            )

            findViewById<RobotoMediumTextView>(R.id.btnStartDate).setTintColor(
                Color.parseColor(PrefManager.getPrimaryColor())
            )

            // A null course throws here and goes straight to the catch block, so nothing below is
            // drawn.
            Glide.with(this).load(course!!.images.thumbnail.original_url)
                .into(findViewById<AppCompatImageView>(R.id.ivCourseThumbnail))

            findViewById<RobotoMediumTextView>(R.id.tvCourseName).text = course.title
            findViewById<RobotoMediumTextView>(R.id.tvCourseName)
                .setTextColor(Color.parseColor(PrefManager.getTextColor()))
            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).text = course.caption
            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).setTextColor(
                Color.parseColor(PrefManager.getSubTextColor())
            )

            // Posted so the check runs after layout, when lineCount reflects the real wrapping;
            // more than two lines makes makeTextViewResizable run with a two-line limit and "Show
            // More".
            findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).post {
                if (findViewById<RobotoRegularTextView>(R.id.tvCourseDesc).lineCount > 2) {
                    Utils(this).makeTextViewResizable(
                        findViewById(R.id.tvCourseDesc),
                        2,
                        "Show More",
                        true
                    )
                }
            }

            // The denominator comes from the course's total_lessons, not from the size of the
            // filtered list, so disabled lessons still count toward the total.
            val totalLessons: Int? = course.total_lessons

            if (viewModel.started) {
                if (!list.isNullOrEmpty()) { // If list of lessons is not empty
                    findViewById<LinearLayout>(R.id.llProgress).visibility = View.VISIBLE
                    // Setting the progress bar
                    val completedLessons =
                        list.count { lessons -> lessons.is_completed } //Number of completed lessons
                    // Integer percent: 3 completed of 8 total gives 300 / 8 = 37; a total of 0
                    // leaves the bar at its previous value.
                    totalLessons.let {
                        if (it != 0) {
                            //Get total of lessons from course details
                            findViewById<ProgressBar>(R.id.ProgressBar).progress =
                                (completedLessons * 100) / totalLessons!!
                        }
                    }
                    // Reads for example "3 of 8 Lessons Completed", using the same course total as
                    // the bar.
                    findViewById<RobotoRegularTextView>(R.id.tvProgress).text =
                        "$completedLessons of $totalLessons Lessons Completed"
                    findViewById<RobotoRegularTextView>(R.id.tvProgress)
                        .setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
                } else {
                    findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE
                }
                // A started course hides the start button, its marker view and the start date
                // text.
                findViewById<RobotoMediumTextView>(R.id.btnStartDate).visibility = View.GONE
                findViewById<RobotoMediumTextView>(R.id.viewStartDate).visibility = View.GONE
                findViewById<RobotoMediumTextView>(R.id.tvStartDate).visibility = View.GONE

            } else {
                findViewById<LinearLayout>(R.id.llProgress).visibility = View.GONE
                findViewById<RobotoMediumTextView>(R.id.btnStartDate).visibility = View.VISIBLE

                // The button is enabled when there is no start date or compareDates returns false;
                // when it returns true (the case paired with "starts on" below) it is disabled and
                // viewStartDate is shown.
                if (viewModel.tempResultCourseDetails?.start_date == null ||
                    !Utilities.compareDates(viewModel.tempResultCourseDetails?.start_date!!)
                ) {
                    findViewById<RobotoMediumTextView>(R.id.btnStartDate).isEnabled = true
                    findViewById<RobotoMediumTextView>(R.id.btnStartDate)
                        .setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))

                } else {
                    findViewById<RobotoMediumTextView>(R.id.btnStartDate).isEnabled =
                        false; findViewById<RobotoMediumTextView>(R.id.btnStartDate)
                        .setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))

                    findViewById<RobotoMediumTextView>(R.id.viewStartDate).visibility = View.VISIBLE
                }

                // compareDates returning true selects "Course starts on", false selects "Course
                // started on"; both show the formatted course start_date.
                if (course.start_date != null) {
                    findViewById<RobotoMediumTextView>(R.id.tvStartDate).visibility = View.VISIBLE
                    if (Utilities.compareDates(viewModel.tempResultCourseDetails?.start_date!!)) {
                        findViewById<RobotoMediumTextView>(R.id.tvStartDate).text =
                            "Course starts on ${Utilities.getFormattedDate(course.start_date!!)}"
                    } else {
                        findViewById<RobotoMediumTextView>(R.id.tvStartDate).text =
                            "Course started on ${Utilities.getFormattedDate(course.start_date!!)}"
                    }
                    findViewById<RobotoMediumTextView>(R.id.tvStartDate).setTextColor(
                        Color.parseColor(
                            PrefManager.getSubTextColor()
                        )
                    )
                }

            }

            // The instructor header is styled only when the course has instructors; instructors is
            // asserted non-null here and in the loop below.
            if (course.instructors!!.isNotEmpty()) {
                findViewById<RobotoBoldTextView>(R.id.tvInstructorText).text =
                    PrefManager.getInstructorName()
                findViewById<RobotoBoldTextView>(R.id.tvInstructorText)
                    .setTextColor(Color.parseColor(PrefManager.getTextColor()))
                findViewById<View>(R.id.viewInstructor)
                    .setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

            // A started course uses the filtered enabled list to decide whether the lesson header
            // is styled; a course not yet started uses all of its lessons.
            val isEnabledLesson =
                if (viewModel.started) list!!.isNotEmpty() else course.lessons.isNotEmpty()

            if (isEnabledLesson) {

                findViewById<RobotoBoldTextView>(R.id.tvLessonText).text =
                    PrefManager.getLessonName()
                findViewById<RobotoBoldTextView>(R.id.tvLessonText)
                    .setTextColor(Color.parseColor(PrefManager.getTextColor()))

                findViewById<View>(R.id.viewLesson)
                    .setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

            llInstructorInfo = findViewById<LinearLayout>(R.id.llInstructorInfo)
            llInstructorInfo?.setBackgroundColor(Color.parseColor(PrefManager.getBlackBoxColor()))

            // setCourseDetails runs on every lesson-details result, including the reloads from
            // onResume, so old rows are dropped first to avoid duplicates.
            listInstructorLayout.clear()
            llInstructorInfo?.removeAllViews()

            for (i in 0 until course.instructors.size) {
                val cl = this@MyCourseActivity.layoutInflater.inflate(
                    R.layout.layout_item_instructor,
                    null
                ) as ConstraintLayout
                val clInstructorInfo = cl.findViewById<ConstraintLayout>(R.id.clInstructorInfo)
                val tvInstructorName = cl.findViewById<RobotoMediumTextView>(R.id.tvInstructorName)
                val tvProfession = cl.findViewById<RobotoRegularTextView>(R.id.tvProfession)
                val ivInstructor = cl.findViewById<CircleImageView>(R.id.ivInstructorImage)

                Glide.with(this).load(course.instructors[i].image).into(ivInstructor)
                tvInstructorName.text = course.instructors[i].name
                tvInstructorName.setTextColor(Color.parseColor((PrefManager.getTextColor())))
                tvProfession.text = course.instructors[i].title
                tvProfession.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))

                // Gives the row the instructor's id as its view id, which the click handler below
                // uses to find the instructor.
                clInstructorInfo.id = course.instructors[i].id!!

                clInstructorInfo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Open the instructor info dialog
                        val instructors =
                            viewModel.tempResultCourseDetails?.instructors?.first { it.id == cl.id }

                        Utilities.openInstructorInfoDialog(
                            this@MyCourseActivity,
                            instructors!!,
                            true
                        )
                    }
                })

                llInstructorInfo!!.addView(cl)
                // Rows are kept in insertion order, so index 0 is always the first instructor.
                listInstructorLayout.add(cl)

            }

            // With more than one instructor a toggle row is added below them, 140 pixels high and
            // full width; with one or none there is no toggle.
            if (course.instructors.size > 1) {
                val tvViewAllInstructors = RobotoMediumTextView(this)
                tvViewAllInstructors.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        140
                    )
                tvViewAllInstructors.gravity = Gravity.CENTER

                tvViewAllInstructors.textSize = 15f
                tvViewAllInstructors.text = "View All Instructors"
                tvViewAllInstructors.setTextColor(
                    Color.parseColor(
                        PrefManager.getPrimaryColor()
                    )
                )

                // Starts collapsed: with three instructors, rows 1 and 2 are hidden and only row 0
                // stays visible.
                setAllInstructors(View.GONE)

                tvViewAllInstructors.setOnClickListener(View.OnClickListener {
                    // The current label is the only toggle state, so the label strings here must
                    // match the ones set below and above.
                    if (TextUtils.equals(tvViewAllInstructors.text, "View All Instructors")) {
                        setAllInstructors(View.VISIBLE)
                        tvViewAllInstructors.text = "View Less"
                    } else {
                        setAllInstructors(View.GONE)
                        tvViewAllInstructors.text = "View All Instructors"
                    }
                })

                llInstructorInfo!!.addView(tvViewAllInstructors)
            }

            if (viewModel.started) {
                myCourseAdapter = MyCourseLessonAdaptor(this@MyCourseActivity, this)
                findViewById<RecyclerView>(R.id.rvLessons).adapter = myCourseAdapter
                // The second argument is true when some lessons were filtered out, for example 6
                // enabled of 8 total; totalLessons is asserted non-null here.
                myCourseAdapter?.setCourseCategories(list!!, list.size != totalLessons!!)
            } else {
                availableAdapter = AvailableCourseLessonAdaptor(this@MyCourseActivity, this)
                findViewById<RecyclerView>(R.id.rvLessons).adapter = availableAdapter
                // The not-started adapter gets the same enabled-only list, with no progress flag.
                availableAdapter?.setCourseCategories(list!!)
            }

        } catch (e: Exception) {
            Log.i("TAG", "setCourseDetails: " + e.message)
        }
    }

    private fun setAllInstructors(visibility: Int) {
        // Starts at index 1 so the first instructor row is never hidden.
        for (i in 1 until listInstructorLayout.size) {
            listInstructorLayout[i].visibility = visibility
        }
    }

    private fun initialiseView() {

        setToolbar(true)


        findViewById<ImageView>(R.id.ivBackButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivBackButton)
            .setTintColor(Color.parseColor(PrefManager.getIconColor()))

        // The view model is created here, so initialiseView must run before onCreate reads
        // viewModel.
        viewModel = ViewModelProvider(this).get(MyCourseDetailVM::class.java)

        (findViewById<LinearLayout>(R.id.llProgress).background as GradientDrawable).mutate().let {
            (it as GradientDrawable).setColor(Color.parseColor(PrefManager.getBlackBoxColor()))
        }
        // Replaces the bar's progress drawable with the one from Utilities.createDrawable.
        findViewById<ProgressBar>(R.id.ProgressBar).progressDrawable =
            Utilities.createDrawable()

        // preventDoubleClick runs first so that a quick second tap does not send a second start
        // request.
        findViewById<RobotoMediumTextView>(R.id.btnStartDate).setOnClickListener {
            preventDoubleClick(it)
            viewModel.setStartCourse()
        }

        findViewById<ImageView>(R.id.ivDiscussionBack).setOnClickListener {
            preventDoubleClick(it)
            val forumGroup = viewModel.tempResultCourseLessonDetails?.forum_group
            // Without a forum group description a toast is shown; otherwise the group is fetched,
            // and responseGroup then opens the discussion.
            if (forumGroup?.description.isNullOrEmpty()) {
                showToast("Group Discussion not available right now.")
            } else {
                viewModel.getGroupDetails(forumGroup!!)
            }

        }

        findViewById<ImageView>(R.id.ivDiscussionBack).setTintColor(
            Color.parseColor(
                PrefManager.getIconColor()
            )
        )

    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onItemClick(pos: Int) {

        // Marks the my-course context in preferences before either launch path below.
        PrefManager.setIsMyCourse(true)
        var isAllOpen = true

        // Unless the course allows skipping, every lesson before pos must be completed. pos
        // indexes the enabled lessons, the list the adapter shows.
        val lessons = viewModel.tempResultCourseDetails?.lessons!!.filter { it.is_enabled }
        // Unless skip_lessons is set, pos 2 requires lessons 0 and 1 to be completed, and the loop
        // stops at the first one that is not. pos 0 never needs a check.
        if (!viewModel.tempResultCourseDetails?.skip_lessons!!) {
            for (i in 0 until pos) {
                if (!lessons.get(i).is_completed) {
                    isAllOpen = false
                    break
                }
            }
        }

        if (isAllOpen) {

            // pos indexes the enabled list, matching the list the started adapter was given.
            val model: Available_Courses.Result.Course.Lessons = lessons.get(pos)

            // A course_lesson_id of 0 means no per-user record exists yet, so one is created first
            // and the returned id is stored on the model before the lesson opens.
            if (model?.course_lesson_id == 0) {
                viewModel.setCourseLessonsOnTamm(
                    viewModel.courseId!!,
                    model.id!!,
                    object : OnResultListener<Int> {
                        override fun onResult(t: Int) {
                            model.course_lesson_id = t
                            // Recorded before launching so onResume can decide whether to reload
                            // when the user returns.
                            isCompleted = model.is_completed
                            val intent = Intent(this@MyCourseActivity, MyCourseLessonActivity::class.java)
                            val gson = Gson()
                            intent.putExtra(
                                "GroupItem",
                                gson.toJson(viewModel.tempResultCourseLessonDetails?.forum_group)
                            )
                            // Numbered from one by position in the enabled list: pos 0 becomes
                            // "Lesson 1".
                            intent.putExtra(
                                "LessonNo",
                                "Lesson " + (pos + 1)
                            )
                            intent.putExtra("LessonId", model.id)
                            intent.putExtra("CourseLessonId", model.course_lesson_id)
                            intent.putExtra("skipSteps",model.skip_steps)
                            intent.putExtra("isGDVisible", true)
                            intent.putExtra("isCourseStarted", true)
                            startActivity(intent)
                        }
                    })
            } else {
                // Same extras as the registration path, sent at once because the lesson already
                // has its course_lesson_id.
                isCompleted = model.is_completed
                val intent = Intent(this@MyCourseActivity, MyCourseLessonActivity::class.java)
                val gson = Gson()
                intent.putExtra(
                    "GroupItem",
                    gson.toJson(viewModel.tempResultCourseLessonDetails?.forum_group)
                )
                intent.putExtra(
                    "LessonNo",
                    "Lesson " + (pos + 1)
                )
                intent.putExtra("LessonId", model.id)
                intent.putExtra("CourseLessonId", model.course_lesson_id)
                intent.putExtra("skipSteps",model.skip_steps)
                intent.putExtra("isGDVisible", true)
                intent.putExtra("isCourseStarted", true)
                startActivity(intent)
            }

        } else {
            showToast("Please complete the previous lessons in order to start this lesson")
        }

    }

    override fun onLessonClick(lessonId: Int) {
        // Opens a lesson from the not-started view: the my-course flag is cleared, the lesson is
        // marked not course-started, and no CourseLessonId or LessonNo is sent.
        PrefManager.setIsMyCourse(false)
        val intent = Intent(this@MyCourseActivity, MyCourseLessonActivity::class.java)
        intent.putExtra("LessonId", lessonId)
        val gson = Gson()
        intent.putExtra(
            "GroupItem",
            gson.toJson(viewModel.tempResultCourseLessonDetails?.forum_group)
        )
        intent.putExtra("isGDVisible", true)
        intent.putExtra("isCourseStarted", false)
        startActivity(intent)
    }

    override fun onBackPressed() {

        // If the course was started during this visit, a new list screen is started based on the
        // "from" value ("All" or "Single"); otherwise only "Congrats" does this. isStartedNow is
        // asserted non-null.
        if (viewModel.isStartedNow!!) {
            if (viewModel.from == "All") {
                startActivity(Intent(this, AllMyCoursesActivity::class.java))
            } else if (viewModel.from == "Single") {
                startActivity(Intent(this, CoursesHomeActivity::class.java))
            }
        } else {
            if (viewModel.from == "Congrats") {
                startActivity(Intent(this, CoursesHomeActivity::class.java))
            }

        }
        // Always called last, so this screen is closed after any of the screens above is started.
        super.onBackPressed()

    }

    override fun onCourseClick(pos: Int) {

    }

    override fun onMyCourseClick(pos: Int, courseId: Int?, started: Boolean) {

    }

    override fun onItemClickAllAvailableCourses(category: Available_Courses.Result) {

    }
}
