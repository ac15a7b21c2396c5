/*
 * Forwards portfolio requests (create, list, edit, delete, star, explorer and leaderboard) to the
 * TAMM ApiService as suspend calls. Each call returns the raw Retrofit Response, so callers check
 * the status and body themselves. Every method reaches the service through a safe call, so it
 * returns null instead of making a request when apiServiceTAMM is null. As a Kotlin object, it
 * reads the services from ApiClient once, on first access, and shares them across the process.
 */
package com.obvomex.ObvoMex.ecourse.repositories

import com.google.gson.JsonObject
import com.obvomex.ObvoMex.portfoliomgnt.api.ApiClient
import com.obvomex.ObvoMex.portfoliomgnt.api.ApiService
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import retrofit2.Response

object PortfolioRepo {
    var apiServiceObvoMex: ApiService? = ApiClient.apiServiceObvoMex
    /**
     * Mutable, so assigning a new service changes where every later call in this singleton goes.
     */
    var apiServiceTAMM: ApiService? = ApiClient.apiServiceTAMM
    /**
     * The Any argument is passed unchanged, so the ApiService declaration decides how it is sent.
     */
    suspend fun setPortfolioPost(int: Any): Response<JsonObject>? {
        return apiServiceTAMM?.setPortfolioPost(int)
    }
    suspend fun getMyPortfolio(secretKey:String?,memberId:Int?,searchKey:String?): Response<PortfolioPosts>? {
        return apiServiceTAMM?.getMyPortfolio(secretKey,memberId,searchKey)
    }
    suspend fun deletePortfolio(postId:Int?): Response<JsonObject>? {
        return apiServiceTAMM?.deletePortfolio(postId)
    }
    suspend fun editPortfolio(postId:Int?, secretKey:String?, title: String?): Response<JsonObject>? {
        return apiServiceTAMM?.editPortfolio(postId,secretKey,title)
    }
    /**
     * Unlike unStarPortfolio, which takes a post id, this sends a member id together with the star
     * flag.
     */
    suspend fun starPortfolio(memberId:Int, star:Boolean): Response<JsonObject>? {
        return apiServiceTAMM?.starPortfolio(memberId,star)
    }
    suspend fun unStarPortfolio(postId:Int): Response<JsonObject>? {
        return apiServiceTAMM?.unStarPortfolio(postId)
    }
    suspend fun getStarredCourses(memberId: Int?, searchKey:String?): Response<PortfolioPosts>? {
        return apiServiceTAMM?.getStarredCourses(memberId,searchKey)
    }
    suspend fun getPFExplorerPortfolios(secretKey: String?, memberId: Int?): Response<PortfolioPosts>? {
        return apiServiceTAMM?.getPFExplorerPortfolios(secretKey,memberId)
    }
    suspend fun setPFExplorerPortfolioSeen(secretKey: String?, memberId: Int?): Response<JsonObject>? {
        return apiServiceTAMM?.setPFExplorerPortfolioSeen(secretKey,memberId)
    }
    /**
     * memberId is a String here, while the other methods take it as an Int.
     */
    suspend fun getPortfolioLeaderboard(secretKey: String?, memberId:String?): Response<PortfolioPosts>? {
        return apiServiceTAMM?.getPortfolioLeaderboard(secretKey,memberId)
    }
}
