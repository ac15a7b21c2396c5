/*
 * Enumerates three lowercase constants for grouping courses; each name is also its string form.
 */
package com.obvomex.ObvoMex.ecourse.util

enum class MyCoursesType {
    current,
    upcoming,
    completed
}
