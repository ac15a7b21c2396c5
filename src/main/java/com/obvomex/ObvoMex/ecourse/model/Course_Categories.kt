/*
 * Wraps a list of categories, each an integer id with a name.
 */
package com.obvomex.ObvoMex.ecourse.model

data class Course_Categories(
    val course_categories: List<CourseCategory>
) {
    data class CourseCategory(
        val id: Int,
        val name: String
    )
}
