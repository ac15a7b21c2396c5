/*
 * Holds the state for a course detail screen and publishes server results through LiveData that
 * the UI observes. Callers set courseId and userCourseId first, then call getCourseLessonDetails,
 * which fetches the course and its lesson list at the same time and posts each to its own
 * LiveData. setStartCourse, getGroupDetails and setCourseLessonsOnTamm each set the shared loading
 * flag around one request, and most post "Server Error" to errorMessage when the response fails.
 * setCourseLessonsOnTamm hands its result to a callback instead of LiveData.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ObvoMexOAuthManager
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.LessonIDObj
import com.obvomex.ObvoMex.ecourse.model.MyCourseGroupItemLesson
import com.obvomex.ObvoMex.ecourse.model.ThemeInfo
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.utils.OnResultListener

import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCourseDetailVM() : ViewModel() {
    /**
     * Read once, when the ViewModel is constructed, and passed to getCourseDetail on each details
     * fetch.
     */
    val token: String = ObvoMexOAuthManager.getAccessToken().accessToken
    var courseId: Int? = null
    var userCourseId: Int? = null
    var started: Boolean = false
    var isStartedNow: Boolean? = false
    var themeInfo: ThemeInfo? = null

    val resultCourseDetails = MutableLiveData<Available_Courses.Result.Course>()

    val resultCourseLessonsDetails = MutableLiveData<List<Available_Courses.Result.Course.Lessons>>()

    //for loading status
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    var tempResultCourseDetails: Available_Courses.Result.Course? = null
    var tempResultCourseLessonDetails: MyCourseGroupItemLesson? = null
    val tempStarted = MutableLiveData<Boolean>()
    var from = ""

    fun getCourseLessonDetails() {
        viewModelScope.launch {
            loading.postValue(true)
            // Both async requests start before either is awaited, so they overlap and the total
            // wait is roughly the longer of the two.
            val competitionDeferredCourseDetails = viewModelScope.async {
                CoursesHomeRepo.getCourseDetail(courseId, token)
            }
            val competitionDeferredCourseLessonDetails = viewModelScope.async {
                CoursesHomeRepo.getTAMMLessonDetail(userCourseId)
            }
            val courseDetails = competitionDeferredCourseDetails.await()
            val courseLessonDetails = competitionDeferredCourseLessonDetails.await()
            // Each response is handled on its own, so observers can get course details without
            // lessons, or lessons without details.
            if (courseDetails!!.isSuccessful) {
                val result = courseDetails.body()
                loading.postValue(false)
                result?.let {
                    // Kept on the ViewModel as well as posted, so it can be read without observing
                    // resultCourseDetails.
                    themeInfo = it.theme_info
                    tempResultCourseDetails = it
                    resultCourseDetails.postValue(tempResultCourseDetails)
                }
            }
            if (courseLessonDetails!!.isSuccessful) {
                val result = courseLessonDetails.body()
                loading.postValue(false)
                result?.let {
                    tempResultCourseLessonDetails = it
                    resultCourseLessonsDetails.postValue(tempResultCourseLessonDetails!!.lessons)
                }
            }
            // Covers the case where neither response succeeded, so loading still ends false.
            loading.postValue(false)
        }

    }


    /**
     * courseId must be set before this call. A success with a null body clears loading but leaves
     * tempStarted unchanged.
     */
    fun setStartCourse() {
        viewModelScope.launch {
            loading.postValue(true)
            val response = CoursesHomeRepo.setStartCourse(courseId!!)
            if (response!!.isSuccessful) {
                val result = response.body()
                loading.postValue(false)
                result?.let {
                    tempStarted.postValue(true)
                }

            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

    val responseGroup = MutableLiveData<Response>()

    fun getGroupDetails(item: GroupItem?) {
        viewModelScope.launch {
            loading.postValue(true)
            // The network call runs on the IO dispatcher, then control returns to the launching
            // context.
            val response = withContext(IO) {
                RestContext.getForumGroup(item?.cms_id.toString())
            }
            // A failed response posts the error, but the when below is still evaluated.
            if (!response.isSuccess) {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
            // Only a GroupItem result is posted. For any other Response type, loading keeps
            // whatever value it had.
            when (response) {
                is GroupItem -> {
                    loading.postValue(false)
                    // Copies the membership status from the item passed in, as an enum ordinal,
                    // onto the fetched group before it is posted.
                    response.setMembership_status(item?.membership_status?.ordinal)
                    // item must be non-null to reach this line, and its cms_id is saved through
                    // PrefManager.
                    PrefManager.setCMSId(item!!.cms_id)
                    responseGroup.postValue(response)
                }
            }
        }
    }


    fun setCourseLessonsOnTamm(lessonId: Int, courseId: Int, onResultListener: OnResultListener<Int>) {
        // Posted before the coroutine starts, so loading shows even before the request is sent.
        loading.postValue(true)
        val lessonIDObj = LessonIDObj(lessonId, courseId)
        // This scope is tied to the ViewModel, so the request is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            withContext(Main) {
                val response = CoursesHomeRepo.setCourseLessonOnTamm(lessonIDObj)
                if (response!!.isSuccessful) {
                    var result = response.body()
                    loading.postValue(false)
                    result?.let {
                        // The body is turned back into text and parsed as JSON, so it must render
                        // as an object containing "course_lesson". For example,
                        // {"course_lesson":{"id":42}} passes 42 to the listener.
                        val tempResult = it.toString()
                        val jsonResultObj = JSONObject(tempResult)
                        val userCourseObj = jsonResultObj.getJSONObject("course_lesson")
                        // org.json throws JSONException if "course_lesson" or its int "id" is
                        // missing.
                        val tempUserCourseId = userCourseObj.getInt("id")
                        onResultListener.onResult(tempUserCourseId)
                    }
                } else {
                    loading.postValue(false)
                    errorMessage.postValue("Server Error")
                }
            }
        }
    }
}
