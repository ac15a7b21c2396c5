/*
 * Pages through explorer portfolio posts for the signed-in user and publishes each new page
 * through LiveData, while star, unstar, seen and group lookups run as separate requests that only
 * report failures. The fields type, pageNo and the two temporary lists are shared paging state,
 * and getPortfoliosOnDeck mutates them. Callers fetch further pages by calling getPortfoliosOnDeck
 * again with the same type.
 */
package com.obvomex.ObvoMex.portfoliomgnt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.ecourse.repositories.PortfolioRepo
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts.PortfolioPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PortfolioExplorerViewModel : ViewModel() {


    var type = ""
    /**
     * Next page to request; after each successful fetch it takes the server's next_page, and -1
     * makes getPortfoliosOnDeck return without a request.
     */
    var pageNo = 1
    var loadingRecyclerLoading = false
    val resultPortfolioList = MutableLiveData<List<PortfolioPost>>()
    /**
     * Accumulates every page since the last reset, whereas tempLatestPortfolios holds only the
     * page most recently fetched.
     */
    val tempAllPortfolios: MutableList<PortfolioPost> = mutableListOf()
    val tempLatestPortfolios: MutableList<PortfolioPost> = mutableListOf()

    val group = MutableLiveData<Group>()

    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    fun getPortfoliosOnDeck(typeTemp: String, refresh: Boolean) {

        // A new type or a refresh restarts paging from page 1 and drops the accumulated posts.
        if (type != typeTemp || refresh) {
            tempAllPortfolios.clear()
            pageNo = 1
            type = typeTemp
        }
        loading.postValue(true)
        // Loading is switched on and straight back off, so observers still see the attempt end.
        if (pageNo == -1) {
            loading.postValue(false)
            return
        }

        // Cleared before the request so that the list posted below contains only this page's
        // posts.
        tempLatestPortfolios.clear()

        viewModelScope.launch {

            val result = PortfolioRepo.getPFExplorerPortfolios(
                AppDelegate.getUserManager().user._id,
                pageNo
            )

            if (result!!.isSuccessful) {
                val response =
                    result.body() as PortfolioPosts?
                loading.postValue(false)
                if (response != null) {
                    pageNo = response.next_page
                    val portfolios = shuffleList(response.portfolioPosts)
                    tempAllPortfolios.addAll(portfolios)
                    tempLatestPortfolios.addAll(portfolios)
                }
                // If the body was null, this posts the just-cleared, empty list.
                resultPortfolioList.postValue(tempLatestPortfolios)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }


    }

    // Interleaves posts by user: first post of each user, then second post of each user, and so on.
    private fun shuffleList(portfolioPosts: List<PortfolioPosts.PortfolioPost>?): List<PortfolioPosts.PortfolioPost> {

        // Example: posts A1, A2, B1, A3, B2 group into A=[A1,A2,A3] and B=[B1,B2], giving A1, B1,
        // A2, B2, A3.
        val shuffledList: MutableList<PortfolioPosts.PortfolioPost> = mutableListOf()
        val groupedList =
            portfolioPosts?.groupBy { portfolio -> portfolio.user?.id }
        var maxListSize = 0

        for (list in groupedList!!.values) {
            if (maxListSize < list.size) {
                maxListSize = list.size
            }
        }

        // Each pass takes one post per user, and users whose lists are used up are skipped.
        for (index in 0 until maxListSize) {
            for (list in groupedList.values) {
                if (index < list.size)
                    shuffledList.add(list[index])
            }
        }
        return shuffledList
    }

    /**
     * A success changes no state here; only a failure is reported, through errorMessage.
     */
    fun starPortfolio(id: Int?) {
        viewModelScope.launch {

            val result = PortfolioRepo.starPortfolio(
                memberId = id!!,
                true
            )

            if (result!!.isSuccessful) {
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun seenPortfolio(id: Int?) {

        viewModelScope.launch {

            // Marks the post as seen for the current user.
            val result = PortfolioRepo.setPFExplorerPortfolioSeen(
                AppDelegate.getUserManager().user._id,
                id!!
            )

            if (result!!.isSuccessful) {
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }


    fun unStarPortfolio(id: Int?) {
        viewModelScope.launch {
            val result = PortfolioRepo.unStarPortfolio(id!!)
            if (result!!.isSuccessful) {
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }

    fun getGroupDetails(groupId: String?) {
        viewModelScope.launch {
            // The group request runs on the IO dispatcher, and its result is handled back in
            // viewModelScope.
            val result = withContext(Dispatchers.IO) {
                RestContext.getGroup(groupId)
            }

            if (result.isSuccess) {
                // The group LiveData is set only when the returned value is itself a Group.
                if (result is Group) {
                    group.postValue(result)
                }
            } else {
                errorMessage.postValue("Server Error")
            }
        }
    }

}
