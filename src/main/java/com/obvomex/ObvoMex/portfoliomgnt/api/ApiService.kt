/*
 * Declares Retrofit suspend endpoints for portfolio posts: creating posts, paging user, home,
 * starred and leaderboard lists, marking posts seen, starring, unstarring, editing and deleting.
 * Each returns a Retrofit Response, so callers must check the HTTP status themselves, because only
 * transport failures throw.
 */
package com.obvomex.ObvoMex.portfoliomgnt.api

import com.google.gson.JsonObject
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * The body is typed Any and is serialized by the Retrofit instance's converter, which is Gson
     * in ApiClient.
     */
    @POST("v3/portfolio_posts")
    @Headers("Content-Type: application/json")
    suspend fun setPortfolioPost(@Body body: Any): Response<JsonObject>

    /**
     * Retrofit leaves out a query parameter whose argument is null, so passing null for page or
     * type drops it from the URL.
     */
    @GET("v3/portfolio_posts")
    suspend fun getMyPortfolio(
        @Query("user_uuid") userUuid: String?,
        @Query("page") page: Int?,
        @Query("type") type: String?): Response<PortfolioPosts>
    @GET("v3/portfolio_posts/home_posts")
    suspend fun getPFExplorerPortfolios(
        @Query("user_uuid") user_uuid: String?,
        @Query("page") page: Int?): Response<PortfolioPosts>

    @GET("v3/portfolio_posts/star_posts")
    suspend fun getStarredCourses(
        @Query("page") page: Int?,
        @Query("type") type: String?
    ): Response<PortfolioPosts>

    @GET("v3/portfolio_posts/leaderboard_posts")
    suspend fun getPortfolioLeaderboard(
        @Query("user_uuid") userUuid: String?,
        @Query("leaderboard_filter") leaderboardFilter: String?): Response<PortfolioPosts>

    /**
     * Although this is a POST, both ids travel as query parameters rather than in a body.
     */
    @POST("v3/seen_portfolios")
    suspend fun setPFExplorerPortfolioSeen(
        @Query("user_uuid") user_uuid: String?,
        @Query("portfolio_post_id") portfolioPostId: Int?): Response<JsonObject>

    /**
     * The two fields are sent as a form-encoded body, with the Boolean written as true or false.
     */
    @FormUrlEncoded
    @POST("v3/star_portfolios")
    suspend fun starPortfolio(
        @Field("portfolio_post_id") postId: Int,
        @Field("from_home_cta") fromHomeCTA: Boolean): Response<JsonObject>

    /**
     * Retrofit throws if a path parameter is null, so the id must be supplied despite its nullable
     * type.
     */
    @DELETE("v3/star_portfolios/{id}")
    suspend fun unStarPortfolio(
        @Path("id") portfolioPostId: Int?): Response<JsonObject>

    /**
     * This PUT has no body, so the new type and caption go in the query string, and a null value
     * is omitted.
     */
    @PUT("v3/portfolio_posts/{id}")
    suspend fun editPortfolio(
        @Path("id") portfolioPostId: Int?,
        @Query("type") type: String?,
        @Query("caption") caption: String?): Response<JsonObject>

    @DELETE("v3/portfolio_posts/{id}")
    suspend fun deletePortfolio(
        @Path("id") portfolioPostId: Int?): Response<JsonObject>


}
