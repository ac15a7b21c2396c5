/*
 * Holds the portfolio post a screen has selected and runs delete, star, unstar and group lookups
 * for it on viewModelScope. Callers set selectedPortfolio first, since delete, star and unstar
 * read its id when their coroutine runs. Each action reports on its own success LiveData, or posts
 * "Server Error" to errorMessage when the response is not successful. Only delete and the group
 * lookup toggle loading, and both clear it on either branch, so a spinner never stays on after an
 * answer.
 */
package com.obvomex.ObvoMex.portfoliomgnt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.ecourse.repositories.PortfolioRepo
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class MyPortfolioDetailViewModel : ViewModel() {

    val errorMessage by lazy { MutableLiveData<String>() }

    val deleteSuccessMessage by lazy { MutableLiveData<String>() }

    val starredSuccessMessage by lazy { MutableLiveData<String>() }

    val unStarredSuccessMessage by lazy { MutableLiveData<String>() }

    val loading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    var selectedPortfolio: PortfolioPosts.PortfolioPost =
        PortfolioPosts.PortfolioPost()

    var fromStarred: Boolean = false

    var selectedPortfolioPosition = 0

    val group by lazy { MutableLiveData<Group>() }

    fun deletePortfolio() {
        // Set before the coroutine starts, so the spinner shows even before the request is sent.
        loading.postValue(true)
        viewModelScope.launch {
            val response: Response<JsonObject>? = PortfolioRepo.deletePortfolio(
               selectedPortfolio.id
            )
            if (response!!.isSuccessful) {
                val value = response.body() as JsonObject?
                loading.postValue(false)
                // Media types other than image or video leave the message empty, and that empty
                // string is still posted as a success.
                var message = ""
                if (selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type) {
                    message = "Photo Deleted Successfully"
                } else if (selectedPortfolio.mediaType == MyPortfolioType.VIDEO.type) {
                    message = "Video Deleted Successfully"
                }
                deleteSuccessMessage.postValue(message)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun starPortfolio() {
        viewModelScope.launch {
            val response: Response<JsonObject>? =
                PortfolioRepo.starPortfolio(
                   selectedPortfolio.id!!, false
                )
            if (response!!.isSuccessful) {
                val value = response.body() as JsonObject?
                var message = ""
                // Same mapping as delete: an image posts "Photo Starred", a video posts "Video
                // Starred", and any other type posts an empty message.
                if (selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type) {
                    message = "Photo Starred"
                } else if (selectedPortfolio.mediaType == MyPortfolioType.VIDEO.type) {
                    message = "Video Starred"
                }
                starredSuccessMessage.postValue(message)
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun unStarPortfolio() {
        viewModelScope.launch {
            val response: Response<JsonObject>? =
                PortfolioRepo.unStarPortfolio(
                    selectedPortfolio.id!!
                )
            if (response!!.isSuccessful) {
                val value = response.body() as JsonObject?
                unStarredSuccessMessage.postValue("Star Removed")
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun getGroupDetails(groupId: String?) {
        viewModelScope.launch {
            loading.postValue(true)
            // The group request runs on the IO dispatcher, so the blocking call stays off the main
            // thread while the rest of the coroutine resumes on viewModelScope's dispatcher.
            val response = withContext(Dispatchers.IO) {
                RestContext.getGroup(groupId)
            }
            if (response.isSuccess) {
                loading.postValue(false)
                // A successful response that is not a Group posts nothing to group, though loading
                // has already been cleared.
                if (response is Group) {
                    group.postValue(response)
                }
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }

}
