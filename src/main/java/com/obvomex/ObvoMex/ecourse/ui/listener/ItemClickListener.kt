/*
 * Declares callbacks a click handler implements to receive a list position, a course id with
 * flags, or a whole Available_Courses.Result entry.
 */
package com.obvomex.ObvoMex.ecourse.ui.listener

import com.obvomex.ObvoMex.ecourse.model.Available_Courses

interface ItemClickListener {
    fun onCourseClick(position: Int)
    fun onItemClick(position: Int)
    fun onLessonClick(position: Int)
    fun onMyCourseClick(courseId: Int, CourseName: Int?, IsMyCourse: Boolean)
    fun onItemClickAllAvailableCourses(position: Available_Courses.Result)
}
