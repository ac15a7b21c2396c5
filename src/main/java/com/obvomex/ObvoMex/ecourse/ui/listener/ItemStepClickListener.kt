/*
 * Single callback receiving a clicked step object together with the id of its course.
 */
package com.obvomex.ObvoMex.ecourse.ui.listener

import com.obvomex.ObvoMex.ecourse.model.Available_Courses

interface ItemStepClickListener {
    fun onItemClick(position: Available_Courses.Result.Course.Lessons.Steps, courseId: Int)
}
