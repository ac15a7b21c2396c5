/*
 * Holds one assignment submission with its text, uploaded file metadata and instructor feedback,
 * keyed by community, user, feed and step ids.
 */
package com.obvomex.ObvoMex.ecourse.model

data class SubmittedAssign(
    val id : Int,
    val community_id : Int,
    val user_id: Int,
    val feed_id: Int,
    val step_id: Int,
    val submitted_text: String,
    val file_file_name: String,
    val file_content_type: String,
    val file_url: String,
    val file_file_size: Int,
    val file_updated_at: String,
    val instructor_email: String,
    val instructor_name: String,
    val feedback_text: String,
    val created_at: String,
    val updated_at: String,
    val lesson_step_id: Int,
    val submitted_at: String,
    val feedback_at: String
)
