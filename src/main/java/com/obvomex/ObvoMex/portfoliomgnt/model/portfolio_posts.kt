/*
 * Describes one posted file: only type and file_file_name are required, and every other field,
 * including thumbnail details, may be null.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

data class portfolio_posts(
    val type: String,
    val file_file_name: String,
    val file_content_type: String?,
    val file_file_size: String?,
    val caption: String?,
    val video_duration: Long?,
    val image_width: String?,
    val image_height: String?,
    val thumbnail_content_type: String?,
    val thumbnail_file_name: String?,
    val thumbnail_file_size: String?
)
