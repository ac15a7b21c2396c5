/*
 * Shows the courses of one category, with a strip of categories above a course list that loads
 * more pages and can be searched. onCreate sets up the views, gets the view model and, only when
 * the model has no category yet, takes the category id and a JSON result from the intent. The
 * categories observer selects and scrolls to that category and then asks for its courses. The
 * courses observer formats start dates, copies enrolment ids and fills the list. Scrolling to the
 * bottom, search submit, search close and category taps all call getCategoryWiseCourse again,
 * driven by the model's searchText and pageNo.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.Course_Categories
import com.obvomex.ObvoMex.ecourse.ui.adaptors.CategoriesAdaptor
import com.obvomex.ObvoMex.ecourse.ui.adaptors.CategoryWiseCourseAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodelfactories.AllAvailableCoursesVMFactory
import com.obvomex.ObvoMex.ecourse.viewmodels.AllAvailableCoursesVM
import com.obvomex.ObvoMex.utils.AppUtils
import kotlinx.android.synthetic.main.activity_all_available_courses.*

class AllAvailableCoursesActivity : ECourseBaseActivity(), ItemClickListener {

    private lateinit var allAvailableCoursesVM: AllAvailableCoursesVM
    private lateinit var categoryAdapter: CategoriesAdaptor
    private lateinit var courseAdapter: CategoryWiseCourseAdaptor
    // Assigned only in onCreateOptionsMenu, as is searchView, so that method must have run before
    // onItemClick touches either.
    private lateinit var searchItem: MenuItem
    private lateinit var searchView: SearchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_available_courses)
        initialiseViews()
        allAvailableCoursesVM = ViewModelProvider(
            this,
            AllAvailableCoursesVMFactory(this)
        ).get(AllAvailableCoursesVM::class.java)

        // A view model that already has a categoryId, such as one kept across a configuration
        // change, keeps its own state, so the intent extras are read only the first time; a
        // missing extra gives -1.
        if (allAvailableCoursesVM.categoryId == null) {
            allAvailableCoursesVM.categoryId = intent.getIntExtra("CategoryId", -1)
            // The parsed result is used later only for its enrolled_courses, which are matched
            // against loaded courses.
            allAvailableCoursesVM.result = Gson().fromJson(
                intent.getStringExtra("Result"),
                Available_Courses.Result::class.java
            )
        }

        allAvailableCoursesVM.getCourseCategories()
        allAvailableCoursesVM.getResultCourseCategory().observe(this, object :
            Observer<List<Course_Categories.CourseCategory>> {
            override fun onChanged(t: List<Course_Categories.CourseCategory>?) {
                viewGrey.visibility = View.VISIBLE
                categoryAdapter.setCourseCategories(t!!)
                // Example: category ids [3, 7, 9] with categoryId 7 give indexOfCategoryId 1, so
                // the strip scrolls to its second item.
                categoryAdapter.notifyAdaptorWithCategory(allAvailableCoursesVM.categoryId!!)
                val ids = t.map { it.id }
                val indexOfCategoryId = ids.indexOf(allAvailableCoursesVM.categoryId!!)
                rvCoursesCategory.scrollToPosition(indexOfCategoryId)
                // Courses are requested only after categories arrive, so the list always follows a
                // category the strip knows about.
                allAvailableCoursesVM.getCategoryWiseCourse(allAvailableCoursesVM.categoryId!!)
            }
        })

        allAvailableCoursesVM.getResultCourses().observe(this, object : Observer<Available_Courses.Result> {
            override fun onChanged(result: Available_Courses.Result?) {
                if (result!!.courses.isNotEmpty()) {
                    // start_date is rewritten in place with Utilities.getFormattedDate; courses
                    // whose start_date is null are left as they are.
                    for (i in 0 until result.courses.size) {
                        result.courses[i].start_date?.let {
                            result.courses[i].start_date = Utilities.getFormattedDate(it)
                        }
                    }
                    // Clearing the flag lets the scroll listener ask for the next page again.
                    allAvailableCoursesVM.loadingRecyclerLoading = false
                    llNoResult.visibility = View.GONE

                    // Attach the user's enrolment id to courses they are already enrolled in
                    result.courses.forEach { eachCourse ->
                        allAvailableCoursesVM.result?.enrolled_courses?.find { it.course_id == eachCourse.id }?.let {
                            // Example: if enrolled_courses holds course_id 12 with user_course_id
                            // 40, the course with id 12 gets user_course_id 40 and the others keep
                            // theirs.
                            eachCourse.user_course_id = it.user_course_id
                        }
                    }
                } else {
                    // The empty-result message depends on whether a search text is set.
                    if (allAvailableCoursesVM.searchText.isNullOrEmpty()) {
                        tvNoResult.text = "No Course Found Under This Category"
                    } else {
                        tvNoResult.text = "No Course Found Under This Name"
                    }
                    tvNoResult.setTextColor(Color.parseColor(PrefManager.textColor))
                    llNoResult.visibility = View.VISIBLE
                }
                // The adapter gets the list even when it is empty, so items from the earlier
                // request are replaced.
                courseAdapter.setCourseCategories(result.courses)
            }
        })

        allAvailableCoursesVM.getErrorMessage().observe(this, object : Observer<String> {
            override fun onChanged(message: String?) {
                showToast(message!!)
                // Clearing the flag after an error lets a later scroll to the bottom retry the
                // request.
                allAvailableCoursesVM.loadingRecyclerLoading = false
            }
        })

        allAvailableCoursesVM.getLoading().observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean?) {
                // A null loading value changes nothing on screen.
                when (loading) {
                    true -> showProgressDialog()
                    false -> dismissProgressDialog1()
                    null -> {}
                }
            }
        })
    }

    // Runs before the view model exists; the scroll listener reads allAvailableCoursesVM only when
    // the list scrolls, and by then onCreate has assigned it.
    private fun initialiseViews() {
        setSupportActionBar(toolbar1)
        setScreenTitle(PrefManager.availableCourseTitle)
        setToolbar(isShow = false)
        clMain.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        // The activity is passed to each adapter twice; its ItemClickListener methods below
        // receive the taps.
        categoryAdapter = CategoriesAdaptor(this, this)
        rvCoursesCategory.adapter = categoryAdapter
        courseAdapter = CategoryWiseCourseAdaptor(this, this)
        rvCourses.adapter = courseAdapter
        rvCourses.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && !allAvailableCoursesVM.loadingRecyclerLoading) {
                    allAvailableCoursesVM.loadingRecyclerLoading = true
                    allAvailableCoursesVM.getCategoryWiseCourse(allAvailableCoursesVM.categoryId!!)
                }
            }
        })
    }

    // The search view is collapsed first, then the tapped position is passed both to the category
    // adapter and to getCategoryWiseCourse, the same call that elsewhere takes categoryId.
    override fun onItemClick(position: Int) {
        if (!searchView.isIconified) {
            searchView.isIconified = true
        }
        searchView.clearFocus()
        searchItem.collapseActionView()
        categoryAdapter.notifyAdaptorWithCategory(position)
        allAvailableCoursesVM.getCategoryWiseCourse(position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search_menu, menu)
        searchItem = menu.findItem(R.id.search)
        AppUtils.changeMenuItemColor(
            searchItem.icon,
            resources.getColor(R.color.white_color)
        )
        searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        // The close button resets searchText, pageNo and tempResultCourses before reloading, so
        // the request fetches the first unfiltered page of the current category.
        searchView.findViewById<ImageView>(R.id.search_close_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchView.setQuery("", false)
                searchView.clearFocus()
                searchItem.collapseActionView()
                allAvailableCoursesVM.searchText = null
                allAvailableCoursesVM.pageNo = 1
                allAvailableCoursesVM.tempResultCourses.clear()
                allAvailableCoursesVM.getCategoryWiseCourse(allAvailableCoursesVM.categoryId!!)
            }
        })
        // Get the required view
        val searchET: EditText = searchView.findViewById<View>(R.id.search_src_text) as EditText
        // Set hint
        searchET.hint = "Search for course"
        // Change text and hint text color
        searchET.setTextColor(Color.WHITE)
        searchET.setHintTextColor(Color.WHITE)
        // Change the underline color
        val SearchLine = searchView.findViewById<View>(R.id.search_plate)
        // A transparent background on search_plate hides the underline under the search text.
        SearchLine.setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        // get image view using id
        val closeIcon = searchView.findViewById<ImageView>(R.id.search_close_btn)
        // Tint the close icon
        closeIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_color))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting stores the query and goes back to page 1 before fetching; returning
                // false leaves SearchView to run its default submit handling as well.
                allAvailableCoursesVM.searchText = query
                allAvailableCoursesVM.pageNo = 1
                allAvailableCoursesVM.getCategoryWiseCourse(allAvailableCoursesVM.categoryId!!)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Typing alone starts no fetch; only a submit or the close button does.
                return false
            }
        })
        searchView.setIconifiedByDefault(true)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Links the search view to the searchable configuration declared for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return true
    }

    // Empty because the ItemClickListener interface requires it; nothing on this screen uses it.
    override fun onItemClickAllAvailableCourses(category: Available_Courses.Result) {
    }

    override fun onCourseClick(courseId: Int) {
        // The flag is set before launching, so the next screen can read which kind of course was
        // opened.
        PrefManager.isMyCourse = false
        val intent = Intent(this, AvailableCourseActivity::class.java)
        intent.putExtra("CourseId", courseId)
        startActivity(intent)
    }

    // userCourseId may be null; the "from" extra marks this screen as the caller, and finish()
    // drops this screen from the back stack, which onCourseClick does not do.
    override fun onMyCourseClick(courseId: Int, userCourseId: Int?, started: Boolean) {
        PrefManager.isMyCourse = true
        val intent = Intent(this, MyCourseActivity::class.java)
        intent.putExtra("courseId", courseId)
        intent.putExtra("userCourseId", userCourseId)
        intent.putExtra("started", started)
        intent.putExtra("from", "All")
        startActivity(intent)
        finish()
    }

    // Empty because the interface requires it; this screen shows no lessons.
    override fun onLessonClick(lessonId: Int) {

    }
}
