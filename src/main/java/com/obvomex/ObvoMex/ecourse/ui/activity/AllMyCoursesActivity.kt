/*
 * Shows the user's own courses split into current, upcoming and completed tabs, with a search box
 * in the toolbar. onCreate builds the views, requests courses for the type the ViewModel already
 * holds, and then observes the result list, which drives the empty view, the date formatting and
 * the adapter. Tab clicks, search submits, the search close button and onNewIntent all end in
 * getTypeWiseCourse. Before that call they set ViewModel state such as searchText, pageNo and
 * tempResultCourses. initialiseViews must run before anything touches allMyCoursesVM, and
 * searchView and searchItem exist only after onCreateOptionsMenu.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.TypeWiseCourseAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.MyCoursesType
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setSelectedCatBackground
import com.obvomex.ObvoMex.ecourse.util.setUnselectedCatBackground
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodels.AllMyCoursesVM
import com.obvomex.ObvoMex.utils.AppUtils

import kotlinx.android.synthetic.main.activity_all_my_courses.*

class AllMyCoursesActivity : ECourseBaseActivity(), ItemClickListener {

    // Assigned in initialiseViews, which onCreate calls before the first fetch and before
    // observing results.
    private lateinit var allMyCoursesVM: AllMyCoursesVM
    private  lateinit var typeCourseAdapter: TypeWiseCourseAdaptor
    // searchView and searchItem are assigned only in onCreateOptionsMenu, and onTypeClick reads
    // both.
    private lateinit var searchView: SearchView
    private lateinit var searchItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_my_courses)
        setSupportActionBar(toolbar1)
        initialiseViews()
        // Uses the type stored on the ViewModel, so the first fetch matches the tab highlighted in
        // initialiseViews.
        allMyCoursesVM.getTypeWiseCourse(allMyCoursesVM.type)
        allMyCoursesVM.getResultCourses().observe(this,object : Observer<List<Available_Courses.Result.Course>>{
            override fun onChanged(result: List<Available_Courses.Result.Course>?) {
                // A null or empty list shows llNoResult instead of the RecyclerView.
                if (result != null && result.isNotEmpty()) {
                    // Upcoming and completed courses show their dates in display format
                    if (allMyCoursesVM.type == MyCoursesType.current.toString()) {

                    } else if (allMyCoursesVM.type == MyCoursesType.upcoming.toString()) {
                        // Rewrites start_date in place on the emitted Course objects, so the
                        // adapter receives the formatted text. Entries with a null start_date keep
                        // null.
                        for (i in 0 until result.size) {
                            val startDate = result[i].start_date
                            if (startDate != null) {
                                result[i].start_date = Utilities.getFormattedDate(startDate)
                            }
                        }
                    } else if (allMyCoursesVM.type == MyCoursesType.completed.toString()) {
                        // completed_date is replaced in place with the result of
                        // Utilities.getFormattedDate.
                        for (i in 0 until result.size) {
                            result[i].completed_date =
                                Utilities.getFormattedDate(result[i].completed_date)
                        }
                    }
                    llNoResult.visibility = View.GONE
                    rvMyCourses.visibility = View.VISIBLE
                } else {
                    llNoResult.visibility = View.VISIBLE
                    rvMyCourses.visibility = View.GONE
                    // Color.parseColor throws IllegalArgumentException if PrefManager.textColor is
                    // not a parseable colour string.
                    tvNoResult.setTextColor(Color.parseColor(PrefManager.textColor))
                    // Without search text, type "upcoming" yields "No Upcoming Courses Found",
                    // because capitalize uppercases only the first letter. With search text, the
                    // name-based message is shown instead.
                    if (TextUtils.isEmpty(allMyCoursesVM.searchText)) {
                        tvNoResult.text = "No ${allMyCoursesVM.type.capitalize()} Courses Found"
                    } else {
                        tvNoResult.text = "No Course Found Under This Name"
                    }
                }
                // Cleared after every result; the error observer clears it the same way.
                allMyCoursesVM.loadingRecyclerLoading = false
                // The list is passed even when empty, so the adapter replaces its previous rows,
                // and it also gets the current type.
                typeCourseAdapter.setCourseCategories(result!!, allMyCoursesVM.type)
            }
        })
    }

    private fun initialiseViews() {
        setScreenTitle(PrefManager.myCourseName)
        setToolbar(false)
        clMain.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        // ViewModelProvider(this) scopes the ViewModel to this activity, so type and paging state
        // survive configuration changes.
        allMyCoursesVM = ViewModelProvider(this).get(AllMyCoursesVM::class.java)
        // The screen opens with the tab for the ViewModel's type highlighted.
        tvCurrentStatus.setUnselectedCatBackground()
        tvUpcomingStatus.setUnselectedCatBackground()
        tvCompletedStatus.setUnselectedCatBackground()
        when (allMyCoursesVM.type) {
            MyCoursesType.upcoming.toString() -> tvUpcomingStatus.setSelectedCatBackground()
            MyCoursesType.completed.toString() -> tvCompletedStatus.setSelectedCatBackground()
            else -> tvCurrentStatus.setSelectedCatBackground()
        }
        // This activity is passed for both constructor arguments. As an ItemClickListener, only
        // onMyCourseClick does anything on this screen.
        typeCourseAdapter = TypeWiseCourseAdaptor(this,this)
        rvMyCourses.adapter = typeCourseAdapter

        // Each tab listener highlights only its own tab, then delegates to onTypeClick with that
        // tab's type string.
        tvCurrentStatus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                tvCurrentStatus.setSelectedCatBackground()
                tvUpcomingStatus.setUnselectedCatBackground()
                tvCompletedStatus.setUnselectedCatBackground()
                onTypeClick(MyCoursesType.current.toString())
            }
        })

        tvUpcomingStatus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                tvCurrentStatus.setUnselectedCatBackground()
                tvUpcomingStatus.setSelectedCatBackground()
                tvCompletedStatus.setUnselectedCatBackground()
                onTypeClick(MyCoursesType.upcoming.toString())
            }
        })

        tvCompletedStatus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                tvCurrentStatus.setUnselectedCatBackground()
                tvUpcomingStatus.setUnselectedCatBackground()
                tvCompletedStatus.setSelectedCatBackground()
                onTypeClick(MyCoursesType.completed.toString())
            }
        })
        // Errors surface as a toast and also end the recycler loading state.
        allMyCoursesVM.getErrorMessage().observe(this, Observer {
            showToast(it)
            allMyCoursesVM.loadingRecyclerLoading = false
        })
        // true shows the progress dialog and false dismisses it.
        allMyCoursesVM.getLoading().observe(this, Observer {
            if(it)
                showProgressDialog()
            else
                dismissProgressDialog1()
        })
    }

    // Collapses and unfocuses the search view before fetching the new type.
    // allMyCoursesVM.searchText is not changed here.
    private fun onTypeClick(type: String){

        if (!searchView.isIconified) {
            searchView.isIconified = true
        }
        if(searchItem != null) {
            searchView.clearFocus()
            searchItem.collapseActionView()
        }
        allMyCoursesVM.getTypeWiseCourse(type)
    }

    // These ItemClickListener callbacks have no action on this screen.
    override fun onItemClick(id: Int) {
    }

    override fun onCourseClick(courseId: Int) {
    }

    override fun onLessonClick(courseId: Int) {
    }

    // Sets PrefManager.isMyCourse before opening MyCourseActivity. The extras carry the ids, the
    // started flag and "All" under the key "from".
    override fun onMyCourseClick(course_id: Int, user_course_id: Int?, started: Boolean) {
        PrefManager.isMyCourse = true
        startActivity(Intent(this, MyCourseActivity::class.java).apply {
            putExtra("courseId", course_id)
            putExtra("userCourseId", user_course_id)
            putExtra("started", started)
            putExtra("from", "All")
        })
    }

    override fun onItemClickAllAvailableCourses(category: Available_Courses.Result) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        // Both searchItem and searchView come from the inflated search_menu, so the other handlers
        // can use them only after this runs.
        searchItem = menu.findItem(R.id.search)
        AppUtils.changeMenuItemColor(searchItem.icon,this.resources.getColor(R.color.white_color))
        searchView = searchItem.actionView as SearchView
        val btnSearchClose = searchView.findViewById<ImageView>(R.id.search_close_btn)
        // Performs a full reset: it empties the query, sets searchText to null and pageNo to 1,
        // clears tempResultCourses, and reloads the current type.
        btnSearchClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                searchView.setQuery("",false)
                searchView.clearFocus()
                searchItem.collapseActionView()
                allMyCoursesVM.searchText = null
                allMyCoursesVM.pageNo = 1
                allMyCoursesVM.tempResultCourses.clear()
                allMyCoursesVM.getTypeWiseCourse(allMyCoursesVM.type)
            }
        })
        // Styles the SearchView's internal text field, plate and close icon by their platform ids
        // so they appear white on a transparent background.
        val textView = searchView.findViewById(R.id.search_src_text) as EditText
        textView.hint = "Search for course"
        textView.setTextColor(Color.WHITE)
        textView.setHintTextColor(Color.WHITE)
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        searchPlate.setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent)
        )
        (searchView.findViewById(R.id.search_close_btn) as ImageView).setColorFilter(
                ContextCompat.getColor(this, R.color.white_color))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Stores the query and restarts at page 1 without clearing tempResultCourses, unlike
            // the close button. Returning false leaves further handling to SearchView.
            override fun onQueryTextSubmit(query: String?): Boolean {
                allMyCoursesVM.searchText = query
                allMyCoursesVM.pageNo = 1
                allMyCoursesVM.getTypeWiseCourse(allMyCoursesVM.type)
                return false
            }

            // Typing alone never triggers a fetch; only submit does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        searchView.setIconifiedByDefault(true)
        // Attaches the searchable configuration that SearchManager holds for this activity's
        // component.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager
            .getSearchableInfo(componentName))
        return true
    }

    // The incoming intent's contents are not read. Paging is reset, cached results are cleared,
    // and the current type is fetched again with searchText unchanged.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        allMyCoursesVM.pageNo = 1
        allMyCoursesVM.tempResultCourses.clear()
        allMyCoursesVM.getTypeWiseCourse(allMyCoursesVM.type)
    }

}
