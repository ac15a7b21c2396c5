/*
 * Holds the resume and completion state for one lesson step. Every field is nullable except
 * quiz_answers and submitted_assign, which are declared non-null and so must be present.
 */
package com.obvomex.ObvoMex.ecourse.model

data class ResumeCompleteRes(
    val id: Int?,
    val user_id: Int?,
    val community_id: Int?,
    val course_lesson_id: Int?,
    val step_id: Int?,
    val feed_id: Int?,
    val created_at: String?,
    val updated_at: String?,
    val resumed: Boolean?,
    val resume_duration: Int?,
    val assignment_url: String?,
    val assignment_type: String?,
    val is_completed: Boolean?,
    val completed_at: String?,
    val quiz_answers: List<QuizAnswer>,
    val submitted_assign: SubmittedAssign
)
