/*
 * Turns a step's video link into a playable address posted to videoUrl. Links that contain "vimeo"
 * are resolved asynchronously through VimeoExtractor, which posts the best stream. Any other link
 * is posted unchanged. Both extraction failure and a missing best stream post an empty string to
 * errorMessage, so observers should react to the post itself rather than its text. Separately, the
 * step can be reported as complete, with no result observed.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.utils.logs.AndroidLogger
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo

import kotlinx.coroutines.launch

class VideoVM : ViewModel() {
    var step: Available_Courses.Result.Course.Lessons.Steps? = null

    val errorMessage = MutableLiveData<String>()
    val videoUrl = MutableLiveData<String>()

    // Vimeo links are resolved to a direct stream first
    fun checkIsVimeoURL(url: String) {
        // This is a case-sensitive substring test anywhere in the string, so "vimeo" in a path or
        // query also sends the link to extraction.
        if (url.contains("vimeo")) {
            VimeoExtractor.getInstance().fetchVideoWithURL(
                url,
                null,
                object : OnVimeoExtractionListener {
                    override fun onSuccess(video: VimeoVideo) {
                        val bestStream = video.bestStream
                        if (bestStream != null)
                            videoUrl.postValue(bestStream)
                        else errorMessage.postValue("")
                    }

                    // A failure is logged and errorMessage is posted; videoUrl is left untouched.
                    override fun onFailure(throwable: Throwable) {
                        AndroidLogger.logException(throwable.message)
                        errorMessage.postValue("")
                    }
                })
            // Returning here stops the raw Vimeo link from also being posted while extraction is
            // still running.
            return
        }
        videoUrl.postValue(url)
    }

    /**
     * Default values are evaluated at each call. Omitting stepId while step is null therefore
     * throws here, before any coroutine starts.
     */
    fun sendPostResumeCompletion(
        stepId: Int = step!!.lesson_step_id,    //:Int
        duration: Int = 0,                //:Int
        resumed: Int = 0,               //:Int
        is_completed: Int = 1,            //:Int
        completed_at: String = Utilities.getCurrentTime() //:String

    ) {
        // The response is neither checked nor posted, and loading and error state are never
        // touched.
        viewModelScope.launch {
            CoursesHomeRepo.sendPostResumeCompletion(
                stepId,    //:Int
                resumed,                //:Int
                duration,               //:Int
                is_completed,            //:Int
                null,
                null,
                completed_at
            )
        }
    }

}
