/*
 * Holds one page of portfolio posts read from JSON by Gson, where each post nests its author as a
 * User. Every constructor parameter has a default, so Kotlin also emits a no-argument constructor,
 * which Gson uses, and keys missing from the JSON keep those defaults.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

import com.google.gson.annotations.SerializedName

data class PortfolioPosts(
        @SerializedName("portfolio_posts") var portfolioPosts: List<PortfolioPost>? = null,
        var next_page : Int = -1,
        var show_document_tab : Boolean = false,
        var show_video_tab : Boolean = false

)
{
    /**
     * Defaults differ between fields: some strings start as "" and others as null, so code reading
     * URLs must handle both an empty and a null value.
     */
    data class PortfolioPost(
            @SerializedName("id") var id: Int?=null,
            @SerializedName("group_id") var group_id: Int?=null ,
            @SerializedName("group_uuid") var group_uuid: String?=null,
            @SerializedName("total_star") var totalStar: Long?=0,
            @SerializedName("leaderboard_star_count") var leaderboard_star_count: Long?=0,
            @SerializedName("caption") var caption: String?="",
            @SerializedName("is_stared") var is_stared: Boolean?=false,
            @SerializedName("file_name") var fileName: String?="",
            @SerializedName("media_type") var mediaType: String?=null,
            @SerializedName("media_url") var mediaUrl: String?="",
            @SerializedName("media_medium_url") var mediaMediumUrl: String?=null,
            @SerializedName("video_thumbnail_url") var video_thumbnail_url: String?="",
            @SerializedName("video_thumbnail_medium_url") var video_thumbnail_medium_url: String?=null,
            @SerializedName("image_width") var imageWidth: Int? =null,
            @SerializedName("image_height") var imageHeight: Int?=null,
            @SerializedName("created_at") var createdAt: String?=null,
            @SerializedName("video_duration") var video_duration: String?=null,

            var user: User?=null,

            var isSwipedRight: Boolean?=false) {

        /**
         * Every User field is a nullable String, including id, unlike the post's Int id.
         */
        data class User(var id: String?=null, var uuid: String?=null, var first_name: String?=null, var last_name: String?=null, var user_name: String?=null,
                        var avatar_thumb: String?=null)
    }
}
