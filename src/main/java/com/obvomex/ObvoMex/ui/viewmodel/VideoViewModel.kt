/*
 * Tracks video lesson playback and reports a lesson step as completed to the server, exposing the
 * outcome through LiveData. checkResumeComplitionTime starts a polling job that
 * resumeCompletionJobCancel stops. sendPostResumeCompletion reads step, which callers must set
 * first, posts loading, then posts either submitArticleMessage or errorMessage.
 */
package com.obvomex.ObvoMex.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.IVSPlayer.IVSPlayer
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.ResumeCompleteRes
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VideoViewModel: ViewModel() {

    /**
     * Holds only the latest polling job; each call to checkResumeComplitionTime overwrites it
     * without cancelling an earlier one.
     */
    private var job : Job? = null

    var step: Available_Courses.Result.Course.Lessons.Steps? = null

    val loading = MutableLiveData<Boolean>()

    val errorMessage = MutableLiveData<String>()

    val submitArticleMessage = MutableLiveData<String>()

    fun checkResumeComplitionTime(ivsPlayer: IVSPlayer){

        // The job runs in its own scope, not as a child of runBlocking, so this call returns
        // without waiting for the loop.
        runBlocking {

            // Polls the player once per second while it is playing
            job = CoroutineScope(Dispatchers.Main).launch {

                // playerStatus is rechecked only after each one-second delay, so the loop may run
                // one extra pass after playback stops.
                while(ivsPlayer.playerStatus){

                    // Integer division drops the milliseconds, e.g. 65400 gives 65.
                    val totalPlayedTime = ivsPlayer.currentPosition / 1000

                    delay(1000L)

                    if(PrefManager.isMyCourse()) {

                        if (Utilities.getSecFromMiliSec(ivsPlayer.currentPosition) % 180 == 0) {



                        }

                    }
                }
            }
        }
    }

    //Cancels the resume-completion job if it is still active
    fun resumeCompletionJobCancel(){
        if(job != null){
            if(job!!.isActive) {
                job?.cancel()
            }
        }
    }

    fun sendPostResumeCompletion() {

        loading.postValue(true)

        viewModelScope.launch {

            // A null step throws here, inside the coroutine, so loading stays true.
            val lessonStepId = step!!.lesson_step_id
            // percentage and completed stay 0 while articleCompleted is 1, so the request reports
            // an article step finish.
            val percentage = 0
            val completed = 0
            val articleCompleted = 1
            val result = null
            val imageUrl = null
            val time = Utilities.getCurrentTime()

            val course = CoursesHomeRepo.sendPostResumeCompletion(
                lessonStepId,
                percentage,
                completed,
                articleCompleted,
                result,
                imageUrl,
                time
            )

            // A null response throws here; only a non-2xx response reaches the Server Error
            // branch.
            if (course!!.isSuccessful) {

                val resumeCompleteRes = course.body() as ResumeCompleteRes?

                loading.postValue(false)

                submitArticleMessage.postValue("Article Step Completed Successfully")

            } else {

                loading.postValue(false)

                errorMessage.postValue("Server Error")

            }

        }
    }
}
