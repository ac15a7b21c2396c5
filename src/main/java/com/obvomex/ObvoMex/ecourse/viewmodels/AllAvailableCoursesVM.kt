/*
 * Drives a course browser: it loads course categories into a list kept across calls and pages
 * through the courses of one category, optionally narrowed by search text, using an access token
 * read when the object is built. Each request posts loading true, then false, and a failed
 * response posts "Server Error". pageNo, categoryId and searchText carry the paging position
 * between calls, so getCategoryWiseCourse is called again for each further page, and each
 * successful page is appended to tempResultCourses before the combined result is published.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.Course_Categories
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo

import kotlinx.coroutines.launch

class AllAvailableCoursesVM(val context: Context) : ViewModel() {
    var tempAllCourseResult: Available_Courses.Result? = null
    val token: String
    /**
     * Next page to request, taken from each response's next_page; a value of 0 makes
     * getCategoryWiseCourse return without sending a request.
     */
    var pageNo: Int = 1
    var searchText: String? = null
    var categoryId: Int? = null
    var result: Available_Courses.Result? = null

    var loadingRecyclerLoading = false
    private var resultCourseCategory: MutableLiveData<List<Course_Categories.CourseCategory>> = MutableLiveData()
    val tempResultCoursesCategory: MutableList<Course_Categories.CourseCategory> = mutableListOf()
    private var resultCourses: MutableLiveData<Available_Courses.Result> =
        MutableLiveData()
    val tempResultCourses: MutableList<Available_Courses.Result.Course> = mutableListOf()

    private var errorMessage: MutableLiveData<String> = MutableLiveData()
    private var loading: MutableLiveData<Boolean> = MutableLiveData()


    init {
        // The token is read once here, so every request made by this instance sends the same
        // token.
        token = ObvoMexOAuthManager.getAccessToken().accessToken
    }

    fun getResultCourseCategory(): MutableLiveData<List<Course_Categories.CourseCategory>> {
        return resultCourseCategory
    }

    fun getResultCourses(): MutableLiveData<Available_Courses.Result> {
        return resultCourses
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getCourseCategories() {
        viewModelScope.launch {
            loading.postValue(true)
            val categories = CoursesHomeRepo.getAllCategories(token)
            if (categories!!.isSuccessful) {
                val result = categories.body()
                loading.postValue(false)
                if (result != null) {
                    // Categories are appended to the list kept across calls, and that same list
                    // instance is posted.
                    tempResultCoursesCategory.addAll(result.course_categories)
                }
                resultCourseCategory.postValue(tempResultCoursesCategory)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun getCategoryWiseCourse(categoryID: Int) {
        // Choosing the first category or a different one drops the collected courses, restarts at
        // page 1 and clears any search text.
        if (this.categoryId == null || this.categoryId != categoryID) {
            tempResultCourses.clear()
            this.pageNo = 1
            this.categoryId = categoryID
            this.searchText = null
        }

        // On page 1 with search text set, the list is emptied as well, so a filtered first page is
        // not mixed with courses collected earlier.
        if (this.pageNo == 1) {
            if (!TextUtils.isEmpty(this.searchText))
                tempResultCourses.clear()
        }

        // Example: category 4 returns page 1 with next_page 2, so the next call asks for page 2;
        // once a response gives next_page 0, every later call for category 4 stops here.
        if (this.pageNo == 0) {
            return
        }
        viewModelScope.launch {
            loading.postValue(true)
            val categories = CoursesHomeRepo.getCategoryWiseCourse(
                token,
                this@AllAvailableCoursesVM.pageNo,
                this@AllAvailableCoursesVM.categoryId,
                this@AllAvailableCoursesVM.searchText
            )
            if (categories!!.isSuccessful) {
                val result = categories.body()
                loading.postValue(false)
                if (result != null) {
                    tempAllCourseResult = result
                    this@AllAvailableCoursesVM.pageNo = result.next_page
                    tempResultCourses.addAll(result.courses)
                }
                // The last page's Result with the courses of every page so far. If the body was
                // null, the previous Result is posted again.
                resultCourses.postValue(tempAllCourseResult?.copy(courses = tempResultCourses.toList()))
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
