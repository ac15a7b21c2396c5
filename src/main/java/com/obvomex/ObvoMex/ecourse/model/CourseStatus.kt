/*
 * Holds enrollment and start flags for one course, with its course and user-course IDs.
 */
package com.obvomex.ObvoMex.ecourse.model

data class CourseStatus(
    val is_enrolled: Boolean,
    val course_id: Int,
    val user_course_id: Int,
    val started: Boolean
)
