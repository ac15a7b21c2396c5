/*
 * Pages through the user's courses of one type, starting from MyCoursesType.current, optionally
 * filtered by search text. getTypeWiseCourse keeps pageNo, type and searchText between calls,
 * appends each response's courses to tempResultCourses and posts that list, while failures post
 * "Server Error". Loading is posted true before each request and false when it ends.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.MyCoursesType

import kotlinx.coroutines.launch

class AllMyCoursesVM : ViewModel() {
    var tempAllCourseResult: Available_Courses.Result? = null
    val token: String
    /**
     * Nullable page: null or 0 makes getTypeWiseCourse return before any request is sent.
     */
    var pageNo: Int? = 1
    var searchText: String? = null
    var type = MyCoursesType.current.toString()

    var loadingRecyclerLoading = false

    private var resultCourses: MutableLiveData<List<Available_Courses.Result.Course>> =
        MutableLiveData()
    val tempResultCourses: MutableList<Available_Courses.Result.Course> = mutableListOf()

    private var errorMessage: MutableLiveData<String> = MutableLiveData()
    private var loading: MutableLiveData<Boolean> = MutableLiveData()

    init {
        token = ObvoMexOAuthManager.getAccessToken().accessToken
    }

    fun getResultCourses(): MutableLiveData<List<Available_Courses.Result.Course>> {
        return resultCourses
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getTypeWiseCourse(typeTemp: String) {
        // Switching type drops the collected courses, restarts at page 1 and clears the search
        // text.
        if (this.type != typeTemp) {
            tempResultCourses.clear()
            this.pageNo = 1
            this.type = typeTemp
            this.searchText = null
        }

        // Any non-empty search empties the list on every call, so the posted list holds only the
        // search response.
        if (!TextUtils.isEmpty(this.searchText)) {
            tempResultCourses.clear()
        }

        if (this.pageNo == null || this.pageNo == 0) {
            return
        }

        // A search is requested without a page. The null/0 check above runs first, so this null
        // does not block the current request, and the response's next_page decides whether a later
        // call runs.
        if (!TextUtils.isEmpty(this.searchText)) {
            this.pageNo = null
        }

        viewModelScope.launch {
            loading.postValue(true)
            // The current pageNo is sent as the page argument; it is null while a search runs.
            val categories = CoursesHomeRepo.getMyCourses(
                this@AllMyCoursesVM.type,
                this@AllMyCoursesVM.searchText,
                this@AllMyCoursesVM.pageNo
            )
            if (categories!!.isSuccessful) {
                val result = categories.body()
                loading.postValue(false)
                if (result != null) {
                    tempAllCourseResult = result
                    this@AllMyCoursesVM.pageNo = result.next_page
                    tempResultCourses.addAll(result.courses)
                }
                // The mutable list itself is posted, not a copy, so observers hold the same
                // instance that later pages extend.
                resultCourses.postValue(tempResultCourses)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
