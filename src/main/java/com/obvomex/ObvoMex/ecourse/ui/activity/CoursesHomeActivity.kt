/*
 * Runs the e-course home screen: a strip of the user's own courses above a paged list of available
 * course categories, both fed by LiveData from CoursesHomeVM. onCreate builds the adapters and
 * view model, starts a load, then observes the results. Available courses are merged with the
 * user's enrolment data before they reach their adapter. A scroll listener asks for further pages,
 * guarded by the view model's loading flag, which the result and error observers clear. Clicks
 * open detail screens with ids in the intent extras, and onNewIntent resets paging and reloads.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.AvailableCategoryAdaptor
import com.obvomex.ObvoMex.ecourse.ui.adaptors.MyCourseAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodels.CoursesHomeVM
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import java.io.Serializable

class CoursesHomeActivity : ECourseBaseActivity(), ItemClickListener {
    lateinit var adapter: AvailableCategoryAdaptor
    lateinit var adapterMyCourse: MyCourseAdaptor
    lateinit var viewModel: CoursesHomeVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courses_home)
        // Must run before anything below, because it assigns the lateinit viewModel and adapters;
        // reading them earlier would throw UninitializedPropertyAccessException.
        initialiseView()
        // The load starts before the observers are attached, but LiveData hands its current value
        // to an observer once it becomes active, so an early result still arrives.
        viewModel.getAllRecords()
        with(viewModel) {
            resultMyCourses.observe(this@CoursesHomeActivity) {
                // An empty course list hides the whole my-courses section instead of showing an
                // empty strip.
                if (it.courses.isNotEmpty()) {
                    findViewById<ConstraintLayout>(R.id.clMyCourse).visibility = View.VISIBLE
                    adapterMyCourse.setMyCourses(it.courses)
                } else {
                    findViewById<ConstraintLayout>(R.id.clMyCourse).visibility = View.GONE
                }
            }
            resultCourses.observe(this@CoursesHomeActivity) {
                if (it != null) {
                    // Theme info is stored before setScreenText runs; the !! means getThemeInfo
                    // must not return null here.
                    Utilities.setPreferences(
                        this@CoursesHomeActivity,
                        getThemeInfo()!!
                    )

                    // Copy enrolment state from the user's courses onto the matching available courses
                    try {
                        // For each course in each category, the user's enrolled_courses are
                        // searched for a matching course_id. On a match, user_course_id and
                        // started are copied onto the list item. For example, an available course
                        // with id 7 and an enrolled entry with course_id 7 and user_course_id 31
                        // ends up with user_course_id 31. An exception is only logged, and the
                        // adapter still receives the list.
                        it.forEach { course ->
                            course.courses.forEach { list ->
                                viewModel.getTempResultMyCourses()?.enrolled_courses?.find {
                                    list.id == it.course_id
                                }?.let { data ->
                                    list.user_course_id = data.user_course_id
                                    list.started = data.started
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("TAG", "onCreate: ")
                    }
                    adapter.setCategoryCourses(it)
                    // Clearing the flag lets the scroll listener request the next page.
                    viewModel.setLoadingRecyclerLoading(false)
                    setScreenText()
                } else {
                    // A null result leaves the adapter untouched and only shows the empty-result
                    // text.
                    findViewById<RobotoMediumTextView>(R.id.tvEmptyResultText).visibility =
                        View.VISIBLE
                }
            }
            errorMessage.observe(this@CoursesHomeActivity) {
                showToast(it)
                // The flag is cleared on error as well; otherwise later scrolls could never
                // request another page.
                viewModel.setLoadingRecyclerLoading(false)
            }
            loading.observe(this@CoursesHomeActivity) {
                if (it) showProgressDialog()
                else dismissProgressDialog1()
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so these
     * PrefManager colours must be valid colour strings such as #RRGGBB.
     */
    private fun setScreenText() {
        setScreenTitle(PrefManager.courseTitle)
        findViewById<RobotoBoldTextView>(R.id.tvMyCourseText).text = PrefManager.myCourseName
        findViewById<RobotoBoldTextView>(R.id.tvAviCourseText).visibility = View.VISIBLE
        findViewById<RobotoBoldTextView>(R.id.tvAviCourseText).text =
            PrefManager.availableCourseTitle
        findViewById<RobotoBoldTextView>(R.id.tvMyCourseText).setTextColor(
            Color.parseColor(
                PrefManager.textColor
            )
        )
        findViewById<RobotoBoldTextView>(R.id.tvAviCourseText).setTextColor(
            Color.parseColor(
                PrefManager.textColor
            )
        )
        findViewById<RobotoMediumTextView>(R.id.tvSeeAllMyCourseText).setTextColor(
            Color.parseColor(
                PrefManager.primaryColor
            )
        )
        findViewById<View>(R.id.viewMC).setBackgroundColor(Color.parseColor(PrefManager.primaryColor))
        findViewById<View>(R.id.viewAC).setBackgroundColor(Color.parseColor(PrefManager.primaryColor))
    }

    private fun initialiseView() {
        setToolbar(false)
        setScreenTitle(PrefManager.courseTitle)
        findViewById<ConstraintLayout>(R.id.clBack).setBackColor(Color.parseColor(PrefManager.backgroundColor))
        adapter = AvailableCategoryAdaptor(this, this)
        findViewById<RecyclerView>(R.id.rvAvailableCategories).adapter = adapter
        adapterMyCourse = MyCourseAdaptor(this, this)
        findViewById<RecyclerView>(R.id.rvMyCourses).adapter = adapterMyCourse
        // The scroll listener below reads viewModel only when a scroll happens, so creating it
        // here, before the listener is registered, is enough.
        viewModel = ViewModelProvider(this).get(CoursesHomeVM::class.java)
        // Load the next page once the list can no longer scroll down
        findViewById<RecyclerView>(R.id.rvAvailableCategories).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list is at its bottom. The flag is set
                // before the request, so repeated scroll events during a fetch don't start
                // duplicate loads.
                if (!recyclerView.canScrollVertically(1) && !viewModel.getLoadingRecyclerLoading()) {
                    viewModel.setLoadingRecyclerLoading(true)
                    viewModel.getAllAvailableCourses()
                }
            }
        })
        findViewById<RobotoMediumTextView>(R.id.tvSeeAllMyCourseText).setOnClickListener {
            startActivity(Intent(this, AllMyCoursesActivity::class.java))
        }
    }

    override fun onItemClick(categoryId: Int) {
        val intent = Intent(this, AllAvailableCoursesActivity::class.java)
        val gson = Gson()
        // The user's courses travel as a JSON string. If getTempResultMyCourses returns null, Gson
        // writes the string "null".
        intent.putExtra("Result", gson.toJson(viewModel.getTempResultMyCourses()))
        intent.putExtra("CategoryId", categoryId)
        startActivity(intent)
    }

    override fun onItemClickAllAvailableCourses(category: Available_Courses.Result) {
    }

    override fun onCourseClick(courseId: Int) {
        // Marks the course as not one of the user's own before the course screen opens;
        // onMyCourseClick sets the opposite.
        PrefManager.setIsMyCourse(false)
        val intent = Intent(this, AvailableCourseActivity::class.java)
        intent.putExtra("CourseId", courseId)
        startActivity(intent)
    }

    override fun onLessonClick(lessonId: Int) {}

    override fun onMyCourseClick(
        courseId: Int,
        userCourseId: Int?,
        started: Boolean
    ) {
        PrefManager.setIsMyCourse(true)
        val intent = Intent(this, MyCourseActivity::class.java)
        intent.putExtra("courseId", courseId)
        // The cast makes the nullable Int use the Serializable overload of putExtra, so a null
        // userCourseId can still be passed.
        intent.putExtra("userCourseId", userCourseId as Serializable?)
        intent.putExtra("started", started)
        intent.putExtra("from", "Single")
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Paging goes back to page 1 and the view model's accumulated course list is cleared
        // before getAllRecords loads both sections again.
        viewModel.setPage(1)
        viewModel.tempResultCourses.clear()
        viewModel.getAllRecords()
    }
}
