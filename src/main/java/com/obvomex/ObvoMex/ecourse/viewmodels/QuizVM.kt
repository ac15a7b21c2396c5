/*
 * Holds one quiz step with a 1-based question cursor and publishes the current question through
 * questionML. It also runs two network calls in viewModelScope: one reports the step as finished
 * and one submits a chosen answer. Each call sets loading to true before it starts and back to
 * false on either outcome, then posts either a result or "Server Error". The step must be assigned
 * before setQuestions or sendPostResumeCompletion is called.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.ResumeCompleteRes
import com.obvomex.ObvoMex.ecourse.model.SubmitQuizAnswer
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.Utilities

import kotlinx.coroutines.launch

class QuizVM : ViewModel() {
    var step: Available_Courses.Result.Course.Lessons.Steps? = null
    var tempResultSubmitQuizAns: SubmitQuizAnswer? = null
    var questionNo = 1
    val questionML = MutableLiveData<Available_Courses.Result.Course.Lessons.Steps.Questions?>()
    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val submitQuizMessage = MutableLiveData<String>()
    val resultSubmitQuizAns = MutableLiveData<SubmitQuizAnswer?>()
    var isComplete = false

    // questionNo is 1-based
    fun setQuestions() {
        // With questionNo 3 this reads the element at index 2. If step or its questions is null,
        // null is posted, so observers must handle an empty question.
        questionML.postValue(step?.questions?.get(questionNo - 1))
    }

    fun sendPostResumeCompletion() {
        loading.postValue(true)
        viewModelScope.launch {
            // step!! throws inside the coroutine if no step was assigned. The call sends the step
            // id, the fixed values 0, 0 and 1, two nulls and the current time.
            val params = CoursesHomeRepo.sendPostResumeCompletion(
                step!!.lesson_step_id,    //:Int
                0,                //:Int
                0,               //:Int
                1,            //:Int
                null,
                null,
                Utilities.getCurrentTime()
            )
            if (params!!.isSuccessful) {
                loading.postValue(false)
                val res: ResumeCompleteRes? = params.body()
                // The same fixed message is posted whatever the response body holds.
                submitQuizMessage.postValue("Quiz Step Completed Successfully")

            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun submitQuizAnswer(
        feed_id: Int,
        question_id: Int,
        selected_option_id: Int,
        content_id: Int,
    ) {
        loading.postValue(true)
        viewModelScope.launch {
            loading.postValue(true)
            val params = CoursesHomeRepo.submitQuizAnswer(
                feed_id,      //:Int
                Constants.OBVOMEX_COMMUNITY_ID,   //:String
                question_id,   //:Int
                selected_option_id, //:Int
                content_id,  //:Int
                "Step" //:String
            )
            if (params!!.isSuccessful) {
                loading.postValue(false)
                // A successful response with a null body posts nothing except loading false. The
                // result is also kept in tempResultSubmitQuizAns, so it can be read without
                // observing.
                params.body()?.let { res: SubmitQuizAnswer ->
                    tempResultSubmitQuizAns = res
                    resultSubmitQuizAns.postValue(tempResultSubmitQuizAns)
                }
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
