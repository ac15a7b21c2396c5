/*
 * Enumerates five step kinds; ordinals run 0 to 4 in declared order.
 */
package com.obvomex.ObvoMex.ecourse.util

enum class StepType {
    Audio,
    Video,
    Article,
    Quiz,
    Assignment
}
