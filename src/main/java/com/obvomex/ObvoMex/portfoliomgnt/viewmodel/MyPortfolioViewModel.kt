/*
 * Loads portfolio posts page by page, for the user's own portfolio or the starred list, filtered
 * by a type string. Both loaders share the page counter, current type, accumulated list and
 * running job. Each request posts loading true, then false, and either the whole accumulated list
 * or an error message.
 */
package com.obvomex.ObvoMex.portfoliomgnt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvomex.ObvoMex.ecourse.repositories.PortfolioRepo
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyPortfolioViewModel : ViewModel() {
    val resultPortfolioList = MutableLiveData<List<PortfolioPosts.PortfolioPost>>()
    var loadingRecyclerLoading = false
    /**
     * Holds every page fetched since the last reset; the same list instance is posted to
     * resultPortfolioList after each page.
     */
    val tempResultPortfolios: MutableList<PortfolioPosts.PortfolioPost> = mutableListOf()
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    var pageNo: Int = 1
    var type: String = ""
    var showDocTab: Boolean = false
    var showVideoTab: Boolean = false
    private var portfolioJob: Job? = null

    fun getTypeWisePortfolio(typeTemp: String, forceReload: Boolean) {
        // A new type or a forced reload cancels the pending request and restarts from page 1 with
        // an empty list; the same type without force just fetches the next page.
        if (type != typeTemp || forceReload) {
            portfolioJob?.cancel()
            tempResultPortfolios.clear()
            pageNo = 1
            type = typeTemp
        }
        // a page number of -1 means there are no further pages to load
        if (pageNo == -1) return
        portfolioJob = viewModelScope.launch {
            loading.postValue(true)
            val response = PortfolioRepo.getMyPortfolio(PrefManager.getUserId(), pageNo, type)
            if (response!!.isSuccessful) {
                val resultPortfolioTemp = response.body()
                loading.postValue(false)
                resultPortfolioTemp?.let {
                    // The server supplies the next page, for example 2 after page 1, so the next
                    // call appends page 2; a value of -1 makes later calls return early.
                    pageNo = it.next_page
                    showDocTab = it.show_document_tab
                    showVideoTab = it.show_video_tab
                    tempResultPortfolios.addAll(it.portfolioPosts!!)
                }
                resultPortfolioList.postValue(tempResultPortfolios)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
    /**
     * Shares all paging state with getTypeWisePortfolio, so switching between the two loaders with
     * the same type and no force keeps paging the existing list; showDocTab is left unchanged
     * here.
     */
    fun getTypeWiseStarredPortfolio(typeTemp: String, forceReload: Boolean) {
        if (type != typeTemp || forceReload) {
            portfolioJob?.cancel()
            tempResultPortfolios.clear()
            pageNo = 1
            type = typeTemp
        }
        if (pageNo == -1) return
        portfolioJob = viewModelScope.launch {
            loading.postValue(true)
            val response = PortfolioRepo.getStarredCourses(pageNo, type)
            if (response!!.isSuccessful) {
                val resultPortfolioTemp = response.body()
                loading.postValue(false)
                resultPortfolioTemp?.let {
                    pageNo = it.next_page
                    showVideoTab = it.show_video_tab
                    tempResultPortfolios.addAll(it.portfolioPosts!!)
                }
                resultPortfolioList.postValue(tempResultPortfolios)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }
    }
}
