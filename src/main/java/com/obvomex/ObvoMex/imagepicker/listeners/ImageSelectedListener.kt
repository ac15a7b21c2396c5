package com.obvomex.ObvoMex.imagepicker.listeners

import com.obvomex.ObvoMex.imagepicker.model.SelectableImage

/**
 * The screen that keeps the chosen pictures: it accepts or refuses a choice.
 */
interface ImageSelectedListener {
    fun onImageSelected(selectableImage: SelectableImage): Boolean
    fun onImageUnSelected(selectableImage: SelectableImage)
    fun isImageSelected(imagePath: String): Boolean
}
