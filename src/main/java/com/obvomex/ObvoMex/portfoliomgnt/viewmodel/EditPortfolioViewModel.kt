/*
 * Backs a portfolio editing screen: it uploads a local file to storage through a signed URL, and
 * it creates, edits or deletes portfolio posts through PortfolioRepo. Results reach observers only
 * through the LiveData fields, which are filled with postValue so that both the upload thread and
 * the coroutines can publish them. The upload runs on a plain thread that blocks on a Volley
 * future, while the three repository calls run in viewModelScope. editPortfolio and
 * deletePortfolio act on the post held in portfolioForEdit, and submitPost reads the contentType
 * property to word its message.
 */
package com.obvomex.ObvoMex.portfoliomgnt.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.google.gson.JsonObject
import com.nostra13.universalimageloader.utils.IoUtils
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.request.volley.S3KeyRequest
import com.obvomex.ObvoMex.ecourse.repositories.PortfolioRepo
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioAttachmentModel
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.utils.AWSImageManager
import com.obvomex.ObvoMex.utils.AppUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class EditPortfolioViewModel : ViewModel() {
    /**
     * Last URL published by uploadFileOnAws: an empty string for a missing path, otherwise the
     * signed URL with its query removed; it is assigned just before being posted.
     */
    var tempUploadedURL : String?= null
    /**
     * Read by submitPost to pick the success message, so it must be assigned before submitPost
     * runs or the read throws; the parameter of the same name in uploadFileOnAws shadows it and
     * never sets it.
     */
    lateinit var contentType: String
    var uploadFilePosition: Int = 0
    var selectedPortfolioPosition = 0
    var fromEdit : Boolean?= null
    /**
     * Observers get every result through these fields; postValue lets the background upload thread
     * publish without switching to the main thread.
     */
    val errorMessage = MutableLiveData<String>()
    val createSuccessMessage = MutableLiveData<String>()
    val updateSuccessMessage = MutableLiveData<String>()
    val deleteSuccessMessage = MutableLiveData<String>()
    /**
     * Raised at the start of each repository call and lowered on success or failure; during
     * uploads it is only lowered, and only on error.
     */
    val loading = MutableLiveData<Boolean>()
    val uploadedURL = MutableLiveData<String>()
    val uploadProgress = MutableLiveData<Int>()
    val attachmentList = ArrayList<PortfolioAttachmentModel>()
    /**
     * Post acted on by editPortfolio and deletePortfolio, which read its id and mediaType.
     */
    var portfolioForEdit = PortfolioPosts.PortfolioPost()

    // Requests a signed S3 URL for the file, uploads it there and removes the local copy afterwards.
    fun uploadFileOnAws(filePath: String?, fileName: String?, contentType: String?, isOriginal: Boolean) {
        // A null or empty path publishes an empty URL at once and starts no thread or request.
        if(filePath.isNullOrEmpty()){
            tempUploadedURL = ""
            uploadedURL.postValue(tempUploadedURL)
            return
        }
        // The blocking future.get below is the reason this work runs on its own thread rather than
        // on the caller's.
        Thread(object : Runnable {
            override fun run() {
                // A fresh queue is built for each call and stopped at the end of run.
                val requestQueue = Volley.newRequestQueue(
                    AppDelegate.getAppContext().applicationContext,
                    AppUtils.getHurlStackObject(AppDelegate.getAppContext().applicationContext, 0)
                )
                // A null fileName becomes the text "null" through toString and is used as the key.
                val key = fileName.toString()
                val s3KeyBuilder = RequestBuilder.getS3KeyBuilder()
                s3KeyBuilder.setContentType(contentType)
                s3KeyBuilder.setAcl("public-read")
                s3KeyBuilder.setKey(key)
                s3KeyBuilder.setHeaderParameter("X-Afty-Community", Constants.DEFAULT_COMMUNITY_ID)
                s3KeyBuilder.setCloudFlareFlag()
                // Completed with the signed URL that UploadObject later writes the file to.
                val future = RequestFuture.newFuture<String?>()
                // Turns any failure into an error event: it lowers loading and posts the response
                // body text, or the default text when there is no body; the catch blocks below
                // route their exceptions here wrapped in VolleyError.
                val errorListener = object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        val errorMsg =
                            if (error?.networkResponse != null && error.networkResponse.data != null && error.networkResponse.data.isNotEmpty()) {
                                String(error.networkResponse.data)
                            } else {
                                "Default Error Msg."
                            }
                        // An empty server error body falls back to the default message.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            loading.postValue(false)
                            errorMessage.postValue(errorMsg)
                        }
                    }
                }
                val request =
                    S3KeyRequest.createS3KeyRequest(s3KeyBuilder, future, future)
                requestQueue.add(request)
                // isOriginal decides whether progress and the final URL are published; the other
                // branch uploads the same way but publishes neither and only logs when the copy
                // completes.
                if(isOriginal){
                    try {
                        // Waits at most 60 seconds; a timeout, an interruption or a failed request
                        // throws into the outer catch, and the !! turns a null result into an
                        // exception that is caught there as well.
                        val result = future.get(60, TimeUnit.SECONDS)!!
                        // Drops the query string that carries the signature; for example,
                        // a/b.jpg?x=1 becomes a/b.jpg, the address later published to observers.
                        val urlPrefix = result.substringBefore('?')

                        try {
                            AWSImageManager.UploadObject(
                                result,
                                contentType,
                                "public-read",
                                File(filePath),
                                object : IoUtils.CopyListener {
                                    override fun onBytesCopied(current: Int, total: Int): Boolean {
                                        // Callbacks before the end post a percentage, e.g. 512 of
                                        // 2048 bytes gives 25.
                                        if(current < total){
                                            // The product is computed in Long because current*100
                                            // overflows Int for files past about 21 MB; 30,000,000
                                            // bytes would give 3,000,000,000. The final callback,
                                            // where current equals total, posts nothing.
                                            uploadProgress.postValue(((current.toLong()*100)/total).toInt())
                                        }
                                        return true
                                    }
                                })
                            // The URL is posted once, when the storage has accepted the upload.
                            tempUploadedURL = urlPrefix
                            Log.i("TAG", "$urlPrefix")
                            uploadedURL.postValue(tempUploadedURL)

                        } catch (e: IOException) {

                            errorListener.onErrorResponse(VolleyError(e))
                        }

                    } catch (e: Exception) {
                        errorListener.onErrorResponse(VolleyError(e))
                    } finally {
                        // The local file is deleted whether the upload succeeded, failed or timed
                        // out, so a retry needs the file to be produced again.
                        val file = File(filePath)
                        if(file.exists()){
                            file.delete()
                        }
                    }

                }
                else{
                    try {
                        val result = future.get(60, TimeUnit.SECONDS)!!
                        val urlPrefix = result.substringBefore('?')

                        try {
                            AWSImageManager.UploadObject(
                                result,
                                contentType,
                                "public-read",
                                File(filePath),
                                object : IoUtils.CopyListener {
                                    override fun onBytesCopied(current: Int, total: Int): Boolean {
                                        // Logs the prefix once the copier reports that every byte
                                        // has been copied.
                                        if(current >= total){
                                            Log.i("TAG", "$urlPrefix")
                                        }
                                        return true
                                    }
                                })

                        } catch (e: IOException) {

                            errorListener.onErrorResponse(VolleyError(e))
                        }

                    } catch (e: Exception) {
                        errorListener.onErrorResponse(VolleyError(e))
                    } finally {
                        val file = File(filePath)
                        if(file.exists()){
                            file.delete()
                        }
                    }

                }
                // Reached after either branch, including after errors, because those are caught
                // inside the branches.
                requestQueue.stop()

            }
        }).start()
    }

    /**
     * Posts the message chosen from contentType to createSuccessMessage; any unsuccessful response
     * posts "Server Error" instead.
     */
    fun submitPost(assignmentSubmit: Any){
        loading.postValue(true)
        viewModelScope.launch {
            val result = PortfolioRepo.setPortfolioPost(assignmentSubmit)
            if(result!!.isSuccessful){
                val response = result.body() as JsonObject?
                loading.postValue(false)
                // For example, a contentType equal to the video type yields "Video Uploaded
                // Successfully"; a value matching neither type yields the document text.
                val msg = if(contentType == MyPortfolioType.IMAGE.type)
                    "Photo Uploaded Successfully"
                else if(contentType == MyPortfolioType.VIDEO.type)
                    "Video Uploaded Successfully"
                else
                    "Document Uploaded Successfully"
                createSuccessMessage.postValue(msg)
            }
            else{
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
    fun editPortfolio(caption: String){
        loading.postValue(true)
        viewModelScope.launch {
            // mediaType must be non-null here, or the !! throws before any request is sent.
            val result = PortfolioRepo.editPortfolio(portfolioForEdit.id,portfolioForEdit.mediaType!!,caption)
            if(result!!.isSuccessful){
                val response = result.body() as JsonObject?
                loading.postValue(false)
                val msg = if(portfolioForEdit.mediaType == MyPortfolioType.IMAGE.type)
                    "Photo Updated Successfully"
                else if(portfolioForEdit.mediaType == MyPortfolioType.VIDEO.type)
                    "Video Updated Successfully"
                else
                    "Document Updated Successfully"
                updateSuccessMessage.postValue(msg)
            }
            else{
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
    fun deletePortfolio(){
        loading.postValue(true)
        viewModelScope.launch {
            // Deletes by the id of portfolioForEdit; the message below follows its mediaType, and
            // a null type falls through to the document text.
            val result = PortfolioRepo.deletePortfolio(portfolioForEdit.id)
            if(result!!.isSuccessful){
                val response = result.body() as JsonObject?
                loading.postValue(false)
                val msg = if(portfolioForEdit.mediaType == MyPortfolioType.IMAGE.type)
                    "Photo Deleted Successfully"
                else if(portfolioForEdit.mediaType == MyPortfolioType.VIDEO.type)
                    "Video Deleted Successfully"
                else
                    "Document Deleted Successfully"
                deleteSuccessMessage.postValue(msg)
            }
            else{
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
