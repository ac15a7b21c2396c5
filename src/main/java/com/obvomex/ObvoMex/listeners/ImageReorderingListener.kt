/*
 * Callback contract for reporting that an item moved between two positions.
 */
package com.obvomex.ObvoMex.listeners

interface ImageReorderingListener {
    fun itemSwaped(currPos: Int, targetPos: Int)
}
