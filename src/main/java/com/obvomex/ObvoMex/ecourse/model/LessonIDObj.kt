/*
 * Pairs a course id with a lesson id as one immutable value.
 */
package com.obvomex.ObvoMex.ecourse.model

data class LessonIDObj(val cms_course_id : Int, val cms_lesson_id : Int)
