/*
 * Models the JSON upload body, with Gson writing each property under the snake_case key named in
 * its SerializedName. @Keep on the nested classes stops shrinking from removing or renaming them,
 * which Gson's reflection depends on.
 */
package com.obvomex.ObvoMex.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request body for uploading multiple images
 * together with a video.
 */
data class MultiPhotoUploadImagesRequest (
    @SerializedName("image") var listofimages: List<Image?>?,
    @SerializedName("video") var videoUpload: Video?
    ){
    /**
     * video_thumbnail is a non-null Boolean, so every image entry states whether it is the video's
     * thumbnail.
     */
    @Keep
    data class Image(
        @SerializedName("image_content_type") var image_mime_type: String?,
        @SerializedName("image_file_name") var image_file_name: String?,
        @SerializedName("image_height") var image_file_height: String?,
        @SerializedName("image_width") var image_file_width: String?,
        @SerializedName("image_file_size") var image_file_size: Int?,
        @SerializedName("video_thumbnail") var video_thumbnail: Boolean,
        @SerializedName("id") var id: String?
    )

    /**
     * All three fields are non-null, so a Video cannot be built without a name, a type and a size.
     */
    @Keep
    data class Video(
        @SerializedName("video_file_name") val video_file_name: String,
        @SerializedName("video_content_type") val video_content_type: String,
        @SerializedName("video_file_size") val video_file_size: Int
    )
}
