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
     * Holds the current filter's posts. Each answer replaces them, and a filter change or a forced
     * refresh empties them at once.
     */
    val tempResultPortfolios = mutableListOf<PortfolioPosts.PortfolioPost>()

    val errorMessage by lazy { MutableLiveData<String>() }

    val loading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    var leaderboard_filter: String? = ""
    private var leaderboardJob: Job? = null

    /**
     * Loads this filter's leaderboard, which is not paged, in place of the earlier results, so a
     * repeated call with the same filter shows each entry once.
     */
    fun getLeaderboardPortfolio(
        typeTemp: String,
        force:Boolean
    ) {
        // Drop held results when the filter changes or a refresh is forced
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
                value?.let { tempResultPortfolios.clear(); tempResultPortfolios.addAll(it.portfolioPosts!!) }
                // Posts the held list, which is this response's posts.
                resultPortfolioList.postValue(tempResultPortfolios)
            } else {
                loading.postValue(false)
                errorMessage.postValue("Server Error")
            }
        }

    }

}
