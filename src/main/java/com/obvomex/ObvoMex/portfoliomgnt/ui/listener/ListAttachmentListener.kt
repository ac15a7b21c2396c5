/*
 * Position-indexed callbacks to crop, remove, or recaption one attachment.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.listener

interface ListAttachmentListener {
    fun cropItem(position: Int)
    fun removeItem(position: Int)
    fun updateCaption(position: Int, caption: String)
}
