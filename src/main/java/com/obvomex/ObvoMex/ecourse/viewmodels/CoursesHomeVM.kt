/*
 * A ViewModel that loads pages of available courses and the user's own courses through
 * CoursesHomeRepo and publishes them as LiveData. Each successful catalogue response moves page to
 * the returned next_page, stores its theme info and appends its results to tempResultCourses, and
 * the whole accumulated list is then posted. getAllRecords also fetches the user's courses in
 * parallel and keeps the latest non-null one in tempResultMyCourses.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.ThemeInfo
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CoursesHomeVM : ViewModel() {

    /**
     * Read once when the ViewModel is created, and reused for every catalogue request.
     */
    internal val token: String = ObvoMexOAuthManager.getAccessToken().accessToken
    /**
     * The next page to request. getAllAvailableCourses does nothing while it is 0 or null.
     */
    private var page: Int? = 1
    private var themeInfo: ThemeInfo? = null
    private var loadingRecyclerLoading = false
    internal var searchText: String? = null
    internal var categoryId: Int? = null

    fun getPage(): Int? {
        return page
    }

    fun setPage(value: Int?) {
        this.page = value
    }

    fun getThemeInfo(): ThemeInfo? {
        return themeInfo
    }

    fun setThemeInfo(themeInfo: ThemeInfo?) {
        this.themeInfo = themeInfo
    }

    fun getLoadingRecyclerLoading(): Boolean {
        return loadingRecyclerLoading
    }

    fun setLoadingRecyclerLoading(value: Boolean) {
        this.loadingRecyclerLoading = value
    }

    val resultCourses = MutableLiveData<List<Available_Courses.Result>>()


    /**
     * Grows by one page per successful response. The same list instance is posted every time.
     */
    val tempResultCourses: MutableList<Available_Courses.Result> = mutableListOf()

    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()


    val resultMyCourses = MutableLiveData<Available_Courses.Result>()
    private var tempResultMyCourses: Available_Courses.Result? = null

    fun getTempResultMyCourses(): Available_Courses.Result? {
        return tempResultMyCourses
    }

    fun setTempResultMyCourses(temp: Available_Courses.Result?) {
        this.tempResultMyCourses = temp
    }


    fun getAllAvailableCourses() {
        // Once a response returns 0 or null as next_page, later calls here send no request.
        if (page != 0 && page != null) {
            viewModelScope.launch {
                loading.postValue(true)
                val response = CoursesHomeRepo.getAllCategoryCourses(token, page, categoryId, searchText)
                if (response!!.isSuccessful) {
                    val result = response.body()
                    loading.postValue(false)
                    if (result != null) {
                        // For example, a response to page 1 with next_page 2 makes the next call
                        // request page 2.
                        page = result.next_page
                        themeInfo = result.theme_info
                        tempResultCourses.addAll(result.results)
                    }
                    // Posted even when the body is null, so observers get the unchanged list
                    // again.
                    resultCourses.postValue(tempResultCourses)
                } else {
                    loading.postValue(false)
                }
            }
        }
    }

    fun getAllRecords() {
        viewModelScope.launch {
            loading.postValue(true)
            // Both requests start before either is awaited, so they run concurrently.
            val getAllCoursesTask = viewModelScope.async { CoursesHomeRepo.getAllCategoryCourses(token, page,categoryId, searchText) }
            val getMyCoursesTask = viewModelScope.async { CoursesHomeRepo.getMyCourses(null, null, null) }
            val responseCourses = getAllCoursesTask.await()
            val responseMyCourses = getMyCoursesTask.await()
            // Unlike getAllAvailableCourses, no page check is made here, so whatever page holds is
            // sent.
            if (responseCourses!!.isSuccessful) {
                val result = responseCourses.body()
                if (result != null) {
                    page = result.next_page
                    themeInfo = result.theme_info
                    tempResultCourses.addAll(result.results)
                }
                resultCourses.postValue(tempResultCourses)
            }
            if (responseMyCourses!!.isSuccessful) {
                val result = responseMyCourses.body()
                loading.postValue(false)
                if (result != null) {
                    tempResultMyCourses = result
                }
                // With a null body, the previously stored course is posted again.
                resultMyCourses.postValue(tempResultMyCourses)
            }
            // Loading is cleared whatever either response returned.
            loading.postValue(false)
        }
    }
}
