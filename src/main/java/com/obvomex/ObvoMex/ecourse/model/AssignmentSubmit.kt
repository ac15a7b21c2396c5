/*
 * Wraps one assignment record, holding its community, feed, step, submitted text, instructor and
 * title identifiers, in a single assignment property.
 */
package com.obvomex.ObvoMex.ecourse.model

data class AssignmentSubmit(
    val assignment: Assignment
) {
    /**
     * Only the three file fields may be null; every other field must be supplied.
     */
    data class Assignment(
        val community_id: String,
        val feed_id: String,
        val step_id: String,
        val file_content_type: String?,
        val file_file_name: String?,
        val file_file_size: String?,
        val submitted_text: String,
        val instructor_email: String,
        val instructor_name: String,
        val title: String,
        val lesson_step_id: String
    )
}
