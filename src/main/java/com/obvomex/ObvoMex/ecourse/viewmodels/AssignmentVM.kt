/*
 * Uploads a file for a course step to storage, then submits, updates or reports the assignment,
 * and publishes each result through LiveData. An upload runs on a new background thread. It
 * fetches a signed URL with a blocking Volley future, streams the file to that URL while posting
 * progress as a percentage, and posts the URL without its query as uploadedURL. Submissions run in
 * viewModelScope through CoursesHomeRepo and post either a success text or "Server Error". Every
 * operation reads the step field, so step must be set before any call, and loading is set true
 * when work starts.
 */
package com.obvomex.ObvoMex.ecourse.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.nostra13.universalimageloader.utils.IoUtils
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.request.volley.S3KeyRequest
import com.obvomex.ObvoMex.ecourse.model.AssignmentSubmit
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.repositories.CoursesHomeRepo
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.utils.AWSImageManager
import com.obvomex.ObvoMex.utils.AppUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class AssignmentVM : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val uploadedURL = MutableLiveData<String>()
    val assignmentSubmitted = MutableLiveData<String>()
    val uploadProgress = MutableLiveData<Int>()
    val submitAssignmentMessage = MutableLiveData<String>()
    /**
     * Holds the last value posted to uploadedURL so it can be read directly. It is an empty string
     * when no file path was given.
     */
    var tempUploadedURL: String? = null

    /**
     * Course step the assignment belongs to. Its ids and instructor fields feed the upload key and
     * every request, and the !! uses throw if it is null.
     */
    var step: Available_Courses.Result.Course.Lessons.Steps? = null

    fun uploadFileOnAws(filePath: String?, fileName: String?, contentType: String?) {
        // A null or empty path skips the upload and posts an empty URL, so observers still get a
        // result.
        if (filePath.isNullOrEmpty()) {
            tempUploadedURL = ""
            uploadedURL.postValue(tempUploadedURL)
        } else {
            // Runs on a plain thread because future.get below blocks. For the same reason every
            // LiveData update here uses postValue.
            object : Thread() {
                override fun run() {
                    loading.postValue(true)

                    // Each upload gets its own request queue, which is stopped in the finally
                    // block.
                    val queue = Volley.newRequestQueue(
                        AppDelegate.getAppContext().applicationContext, AppUtils.getHurlStackObject(
                            AppDelegate.getAppContext().applicationContext,
                            0
                        ) as BaseHttpStack
                    )

                    // The key groups uploads by step id, then user id. For example, step 12, user
                    // 34 and notes.pdf give assignment/12/34/notes.pdf, so the same file name from
                    // the same user on the same step yields the same key.
                    val fileKey =
                        "assignment/" + step!!.id + "/" + AppSession.getInstance()!!
                            .mainUser.id + "/" + fileName

                    // Asks the server for a signed upload URL, passing the content type, the
                    // public-read ACL, the key and the community header.
                    val builder =
                        RequestBuilder.getS3KeyBuilder()
                    builder.setContentType(contentType)
                    builder.setAcl("public-read")
                    builder.setKey(fileKey)
                    builder.setHeaderParameter(
                        "X-Afty-Community",
                        Constants.DEFAULT_COMMUNITY_ID
                    )
                    builder.setCloudFlareFlag()

                    // The future acts as both the success and the error listener. Request failures
                    // therefore come back as exceptions from get, not through the error listener
                    // below.
                    val future = RequestFuture.newFuture<String>()
                    val s3KeyRequest =
                        S3KeyRequest.createS3KeyRequest(builder, future, future)

                    // Handles the exceptions caught below. It uses the server's response body as
                    // the message when one exists, and otherwise the default text.
                    val error = Response.ErrorListener { error ->
                        var errorReason = "Default Error Msg."
                        if (error?.networkResponse?.data?.isNotEmpty() == true) {
                            errorReason = String(error.networkResponse.data!!)
                        }
                        if (!TextUtils.isEmpty(errorReason)) {
                            loading.postValue(false)
                            errorMessage.postValue(errorReason)
                        }
                    }

                    queue.add(s3KeyRequest)

                    /*To wait for the request*/
                    try {
                        // Blocks for up to 60 seconds. A timeout, an interruption or a failed
                        // request throws here and reaches the outer catch.
                        val strS3ID = future.get(60, TimeUnit.SECONDS)
                        // The public URL is the signed upload URL without its query part
                        val uploadedUrlPath = strS3ID.substringBefore('?')
                        try {
                            AWSImageManager
                                .UploadObject(
                                    strS3ID, contentType, "public-read", File(filePath),
                                    object : IoUtils.CopyListener {
                                        // The percentage is computed as a Long so that current *
                                        // 100 cannot overflow an Int on large files. For example,
                                        // 512000 of 2048000 bytes gives 25. When current reaches
                                        // total nothing is posted, and returning true lets the
                                        // copy continue.
                                        override fun onBytesCopied(current: Int, total: Int): Boolean {
                                            if (current < total) {
                                                uploadProgress.postValue((current.toLong() * 100 / total).toInt())
                                            }
                                            return true
                                        }
                                    }
                                )
                            // Posted once the storage has accepted the upload.
                            loading.postValue(false)
                            tempUploadedURL = uploadedUrlPath
                            uploadedURL.postValue(tempUploadedURL)
                        } catch (e: IOException) {
                            // An IOException during the upload gets the same error handling as a
                            // failed URL request.
                            error.onErrorResponse(VolleyError(e))
                        }

                    } catch (e: Exception) {
                        error.onErrorResponse(VolleyError(e))
                    } finally {
                        // Runs on both success and failure. It stops the queue and deletes the
                        // local file, so the same path is gone for any later attempt.
                        queue.stop()
                        val file = File(filePath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }.start()
        }

    }

    /**
     * Builds the submission from step and the caller's values. Ids pass through toString, so a
     * null id becomes the text "null". Instructor email, instructor name and title must be
     * non-null, or !! throws before the request starts.
     */
    fun submitAssignment(
        submittedText: String,
        url: String?,
        assignmentType: String?,
        attachmentName: String?
    ) {
        loading.postValue(true)
        val assignment = AssignmentSubmit.Assignment(
            step?.community_id.toString(),
            step?.feed_id.toString(),
            step?.id.toString(),
            assignmentType,
            url,
            attachmentName,
            submittedText,
            step?.instructor_email!!,
            step?.instructor_name!!,
            step?.title!!,
            step?.lesson_step_id.toString()
        )
        val submitAssignment = AssignmentSubmit(assignment)
        viewModelScope.launch {
            val submitAssignmentResponse = CoursesHomeRepo.submitAssignment(submitAssignment)
            // A null response throws here. Only the HTTP success flag chooses the message; the
            // response body is not read.
            if (submitAssignmentResponse!!.isSuccessful) {
                loading.postValue(false)
                assignmentSubmitted.postValue("Assignment Submitted Successfully")
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }


    }

    /**
     * Sends the same payload as submitAssignment, but as an update of the step's existing
     * submission, so step.submitted_assign must be non-null.
     */
    fun updateAssignment(
        submittedText: String,
        url: String?,
        assignmentType: String?,
        attachmentName: String?
    ) {
        loading.postValue(true)
        val assignment = AssignmentSubmit.Assignment(
            step?.community_id.toString(),
            step?.feed_id.toString(),
            step?.id.toString(),
            assignmentType,
            url,
            attachmentName,
            submittedText,
            step?.instructor_email!!,
            step?.instructor_name!!,
            step?.title!!,
            step?.lesson_step_id.toString()
        )
        val submitAssignment = AssignmentSubmit(assignment)
        viewModelScope.launch {
            val submitAssignmentResponse = CoursesHomeRepo.updateAssignment(
                submitAssignment,
                step?.submitted_assign!!.id
            )
            if (submitAssignmentResponse!!.isSuccessful) {
                loading.postValue(false)
                assignmentSubmitted.postValue("Assignment Submitted Successfully")
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }


    }

    /**
     * Infers the attachment type from the URL's ending. The match is case-sensitive and applies to
     * the whole string, so ".../a.PDF" or a URL ending in a query string gets an empty type.
     */
    fun sendPostResumeCompletion(url: String) {
        loading.postValue(true)
        val assignmentType = if (url.endsWith(".pdf"))
            "Pdf"
        else if (url.endsWith(".mp3"))
            "Audio"
        else if (url.endsWith(".mp4"))
            "Video"
        else if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))
            "Image"
        else
            ""
        viewModelScope.launch {
            // Sends the lesson step id with the fixed values 0, 0 and 1, together with the URL,
            // the inferred type and the current time.
            val submitAssignmentResponse = CoursesHomeRepo.sendPostResumeCompletion(
                step!!.lesson_step_id,
                0,
                0,
                1,
                url,
                assignmentType,
                Utilities.getCurrentTime()
            )

            if (submitAssignmentResponse!!.isSuccessful) {
                loading.postValue(false)
                // Posts to submitAssignmentMessage rather than assignmentSubmitted, so observers
                // of the other two submit calls do not receive this result.
                submitAssignmentMessage.postValue("Assignment Submitted Successfully")
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }


    }

}
