/*
 * Reports completion of one article step: sendPostResumeCompletion sends the step's lesson_step_id
 * with fixed values and the current time, then posts either a success message or "Server Error".
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.Utilities

import kotlinx.coroutines.launch

class ArticleVM : ViewModel() {
    private var loading: MutableLiveData<Boolean> = MutableLiveData()
    private var errorMessage: MutableLiveData<String> = MutableLiveData()
    private var submitArticleMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * Must be set before sendPostResumeCompletion is called, because that method reads
     * lesson_step_id through !!.
     */
    var step: Available_Courses.Result.Course.Lessons.Steps? = null

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getSubmitArticleMessage(): MutableLiveData<String> {
        return submitArticleMessage
    }

    fun sendPostResumeCompletion() {
        // Loading is posted before the coroutine is launched, so observers are told about it
        // before the request begins.
        loading.postValue(true)
        viewModelScope.launch {
            val articleCompletion = CoursesHomeRepo.sendPostResumeCompletion(
                this@ArticleVM.step!!.lesson_step_id,
                0,
                0,
                1,
                null,
                null,
                Utilities.getCurrentTime()
            )
            // Both branches clear loading before posting their message, so the indicator stops
            // whether the request succeeds or fails.
            if (articleCompletion!!.isSuccessful) {
                val result = articleCompletion.body()
                loading.postValue(false)
                submitArticleMessage.postValue("Article Step Completed Successfully")
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
