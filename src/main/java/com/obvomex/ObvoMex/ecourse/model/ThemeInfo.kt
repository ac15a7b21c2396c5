/*
 * Holds the labels, colour strings, icon values and assignment file-size limit that course screens
 * read as one immutable value.
 */
package com.obvomex.ObvoMex.ecourse.model

/**
 * Only the five colour fields are optional. Omitting one gives white, or black for the box
 * background, but passing null explicitly keeps null, so readers must still handle null.
 */
data class ThemeInfo(
    val course_title: String,
    val available_course_name: String,
    val instructor_name: String,
    val lesson_name: String,
    val my_course_name: String,
    val steps_name: String,
    val text_color: String? = "#ffffff",
    val sub_text_color: String? = "#ffffff",
    val course_title_color: String? = "#ffffff",
    val icon_color: String? = "#ffffff",
    val box_bg_color: String? = "#000000",
    val video_icon: String,
    val quiz_icon: String,
    val article_icon: String,
    val audio_icon: String,
    val assignment_icon: String,
    val assign_max_file_size: Int

)
