/*
 * Loads a lesson together with its per-step progress, reports a step's resume or completion state,
 * fetches a forum group and sets a lesson step, all through CoursesHomeRepo or RestContext, and
 * hands the results to the UI through LiveData. Callers set lessonId and courseLessonId before
 * calling getLessonStepDetails, because both are read when the requests start and courseLessonId
 * is force-unwrapped. Every request runs in viewModelScope, so it stops when the view model is
 * cleared. On failure, errorMessage carries the fixed text "Server Error". The temp fields keep
 * the last loaded lesson and steps for later reads.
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
import com.obvomex.ObvoMex.ecourse.model.ResumeCompleteRes
import com.obvomex.ObvoMex.ecourse.model.StepIDObj
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.utils.OnResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCourseLessonVM : ViewModel() {

    /**
     * Read once, when the view model is created, and passed only to the lesson-detail request.
     */
    val token = ObvoMexOAuthManager.getAccessToken().accessToken
    var lessonId: Int? = null
    var courseLessonId: Int? = null
    var lessonNo: String? = null
    var skipSteps = true
    var isCourseStarted = false
    var isGDVisible = false
    var groupItem: GroupItem? = null

    val resultLessonDetails = MutableLiveData<Available_Courses.Result.Course.Lessons>()
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val resultLessonStepDetails = MutableLiveData<List<ResumeCompleteRes>>()

    /**
     * Backing list for resultLessonStepDetails. The same list instance is posted each time, so
     * observers hold the object that later calls clear and refill.
     */
    var tempResultLessonStepDetails : MutableList<ResumeCompleteRes> = mutableListOf()
    var tempResultLessonDetails : Available_Courses.Result.Course.Lessons? = null
    var tempFinalSteps : MutableList<Available_Courses.Result.Course.Lessons.Steps> = mutableListOf()

    val responseGroup = MutableLiveData<Response?>()

    fun getLessonStepDetails() {
        viewModelScope.launch {
            loading.postValue(true)

            // Both requests are started before either is awaited, so they run concurrently.
            // Awaiting the lesson first only orders how the results are handled, not the network
            // calls.
            val response = async {
                CoursesHomeRepo.getLessonsDetail(lessonId, token)
            }

            val responseStep = async {
                CoursesHomeRepo.getLessonsStepDetail(courseLessonId!!)
            }

            if(response.await()!!.isSuccessful){
                 // Awaiting a Deferred that has already completed returns the same response again;
                 // no second request is made.
                 response.await()!!.body()?.let {
                     tempResultLessonDetails = it

                     resultLessonDetails.postValue(it)

                 }
            }

            // A failed step response leaves the previously loaded steps and their LiveData value
            // untouched.
            if(responseStep.await()!!.isSuccessful){
                loading.postValue(false)
                responseStep.await()!!.body()?.let {
                    run {
                        // Steps replace the existing list, so calling this again does not repeat
                        // earlier entries. An empty body is posted too: a lesson without progress
                        // yet still draws its steps.
                        tempResultLessonStepDetails.clear()
                        tempResultLessonStepDetails.addAll(it)
                        resultLessonStepDetails.postValue(tempResultLessonStepDetails)
                    }
                }
            }
            // Runs whatever the outcome of either response, so loading is cleared even when both
            // fail.
            loading.postValue(false)

        }
    }

    /**
     * Posts one step's progress. A successful body is ignored, and only a failure is surfaced,
     * through loading and errorMessage.
     */
    fun sendPostResumeCompletion(
        lessonStepId: Int,
        elapsedTime: Int,
        isVideoResumed: Int,
        isCompleted: Int,
        completedDate: String? = "null"
    ) {
        viewModelScope.launch {

            val response = CoursesHomeRepo.sendPostResumeCompletion(
                lessonStepId,
                isVideoResumed,
                elapsedTime,
                isCompleted,
                null,
                null,
                completedDate
            )

            if (response!!.isSuccessful) {
                response.body()?.let {

                }
            } else{
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun getGroupDetails(item: GroupItem?) {
        viewModelScope.launch {
            loading.postValue(true)
            // The group is fetched on the IO dispatcher, keyed by item's cms_id as text. A null
            // item yields the string "null".
            val currentGRes = withContext(Dispatchers.IO) {
                RestContext.getForumGroup(item?.cms_id.toString())
            }
            if(!currentGRes.isSuccess) {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
            // Only a GroupItem result is published. It takes the membership status ordinal from
            // the passed item, and that item's cms_id is stored in PrefManager first.
            if (currentGRes is GroupItem) {
                loading.postValue(false)
                currentGRes.setMembership_status(item?.membership_status?.ordinal)
                PrefManager.setCMSId(item?.cms_id!!)
                responseGroup.postValue(currentGRes)
            }
        }
    }

    /**
     * Delivers a successful body to the caller's listener instead of LiveData. A failure only
     * posts errorMessage.
     */
    fun setLessonsStepOnTamm(
        lessonStepId: Int,
        lessonId: Int,
        onResultListener: OnResultListener<ResumeCompleteRes>
    ) {
        loading.postValue(true)
        val setLessonStep = StepIDObj(lessonStepId, lessonId)
        viewModelScope.launch(Dispatchers.IO) {

                // The repository call runs on the Main dispatcher inside the IO launch, and
                // loading is cleared before the result is checked.
                withContext(Dispatchers.Main) {
                    val result = CoursesHomeRepo.setLessonStepOnTamm(setLessonStep)
                    loading.postValue(false)
                    if (result!!.isSuccessful)
                    {
                        result.body()?.let { reStep ->
                            onResultListener.onResult(reStep)
                        }

                    } else{
                        errorMessage.postValue("Server Error")
                    }
                }
            }
        }


}
