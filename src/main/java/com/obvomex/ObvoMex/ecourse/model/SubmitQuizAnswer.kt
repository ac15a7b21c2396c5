/*
 * Holds one recorded quiz answer linking a user, question and chosen option, with timestamps kept
 * as strings.
 */
package com.obvomex.ObvoMex.ecourse.model

data class SubmitQuizAnswer(
    val community_id: Int,
    val content_id: Int,
    val content_type: String,
    val created_at: String,
    val feed_id: Int,
    val id: Int,
    val question_id: Int,
    val selected_option_id: Int,
    val updated_at: String,
    val user_id: Int
)
