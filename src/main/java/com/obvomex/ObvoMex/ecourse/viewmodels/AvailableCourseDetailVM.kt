/*
 * Loads one course's details for a detail screen and can enroll the user in that course. Both
 * requests run in viewModelScope and report through LiveData: loading is true during the call, a
 * body goes to resultCourseDetails or resultEnrollCourseDetails, and a failed response posts
 * "Server Error" to errorMessage. Enrollment reads the course saved by getCourseDetails, so that
 * load must succeed first.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.ThemeInfo
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo

import kotlinx.coroutines.launch

class AvailableCourseDetailVM : ViewModel() {

    val resultCourseDetails = MutableLiveData<Available_Courses.Result.Course>()
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Must be set before getCourseDetails runs, because it is passed to the repository as it is.
     */
    var courseId: Int? = null
    /**
     * Holds the last loaded course; setUserCourseEnroll takes the feed id, id, start date and
     * title from it.
     */
    var tempResultCourseDetails: Available_Courses.Result.Course ?=null
    /**
     * Read once when the view model is created, so every request uses that token.
     */
    val token = ObvoMexOAuthManager.getAccessToken().accessToken

    val resultEnrollCourseDetails = MutableLiveData<Available_Courses.Result.Course>()


    var themeInfo: ThemeInfo? = null
    var enrollClick = false

    fun getCourseDetails() {
        viewModelScope.launch {
            loading.postValue(true)
            val response = CoursesHomeRepo.getCourseDetail(
                courseId,
                token
            )
            // Loading is cleared on both branches; a successful response with an empty body posts
            // nothing.
            if (response!!.isSuccessful) {
                loading.postValue(false)
                response.body()?.let {
                    themeInfo = it.theme_info
                tempResultCourseDetails =  it
                resultCourseDetails.postValue(tempResultCourseDetails)

                }
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")

            }
        }
    }


    fun setUserCourseEnroll(){
        viewModelScope.launch {
            loading.postValue(true)
            val response = CoursesHomeRepo.setUserCourseEnroll(
                Constants.OBVOMEX_COMMUNITY_ID,
                tempResultCourseDetails?.feed_id,
                tempResultCourseDetails!!.id,
                0,
                tempResultCourseDetails?.start_date,
                tempResultCourseDetails?.title)
            if (response!!.isSuccessful) {
                loading.postValue(false)
                response.body()?.let {
                    resultEnrollCourseDetails.postValue(it)
                }
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")

            }
        }
    }

}
