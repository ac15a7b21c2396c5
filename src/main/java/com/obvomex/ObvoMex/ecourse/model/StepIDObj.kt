/*
 * Pairs cms_step_id with tamm_lesson_id in one immutable value.
 */
package com.obvomex.ObvoMex.ecourse.model

data class StepIDObj(val cms_step_id : Int, val tamm_lesson_id: Int)
