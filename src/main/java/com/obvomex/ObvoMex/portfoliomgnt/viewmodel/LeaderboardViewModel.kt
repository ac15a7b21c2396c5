package com.obvomex.ObvoMex.portfoliomgnt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.ecourse.repositories.PortfolioRepo
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

class LeaderboardViewModel : ViewModel() {

    val resultPortfolioList: MutableLiveData<List<PortfolioPosts.PortfolioPost>> by lazy { MutableLiveData<List<PortfolioPosts.PortfolioPost>>() }

    /**
     * Accumulates posts across calls with the same filter and is emptied only when the filter
     * changes or a refresh is forced.
     */
    val tempResultPortfolios = mutableListOf<PortfolioPosts.PortfolioPost>()

    val errorMessage by lazy { MutableLiveData<String>() }

    val loading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    var leaderboard_filter: String? = ""
    private var leaderboardJob: Job? = null

    /**
     * Appends this filter's leaderboard page to the earlier results, so repeated calls with the
     * same filter grow the list.
     */
    fun getLeaderboardPortfolio(
        typeTemp: String,
        force:Boolean
    ) {
        // Drop accumulated results when the filter changes or a refresh is forced
        if(leaderboard_filter!=typeTemp||force) {
            leaderboardJob?.cancel()
            tempResultPortfolios.clear()
            leaderboard_filter = typeTemp
        }
        leaderboardJob = viewModelScope.launch {
            loading.postValue(true)
            val response: Response<PortfolioPosts>? =
                PortfolioRepo.getPortfolioLeaderboard(
                    AppDelegate.getUserManager().user._id, leaderboard_filter
                )
            // Loading is switched off in both branches, and any failure shows only a fixed
            // message.
            if (response!!.isSuccessful) {
                loading.postValue(false)
                val value = response.body() as PortfolioPosts?
                value?.let { tempResultPortfolios.addAll(it.portfolioPosts!!) }
                // Posts the whole accumulated list, not just this response's posts.
                resultPortfolioList.postValue(tempResultPortfolios)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }

    }

}
