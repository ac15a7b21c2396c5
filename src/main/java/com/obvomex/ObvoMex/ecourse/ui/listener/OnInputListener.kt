/*
 * Single callback that passes two Boolean tab-selection flags to its implementer.
 */
package com.obvomex.ObvoMex.ecourse.ui.listener

interface OnInputListener {
    fun sendTabVisibility(isAvailableCoursesSelected: Boolean, isMyCoursesSelected: Boolean)
}
