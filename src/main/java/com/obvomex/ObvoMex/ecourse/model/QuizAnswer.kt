/*
 * Records which option was selected for one question, each referenced by id.
 */
package com.obvomex.ObvoMex.ecourse.model

data class QuizAnswer(
    val id: Int,
    val question_id: Int,
    val selected_option_id: Int
)
