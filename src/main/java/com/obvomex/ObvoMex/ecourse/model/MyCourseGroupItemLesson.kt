/*
 * Groups one forum GroupItem with the list of course lessons that belong with it.
 */
package com.obvomex.ObvoMex.ecourse.model

import com.obvomex.ObvoMex.api.model.response.GroupItem

data class MyCourseGroupItemLesson(val forum_group: GroupItem, val lessons: List<Available_Courses.Result.Course.Lessons>)
