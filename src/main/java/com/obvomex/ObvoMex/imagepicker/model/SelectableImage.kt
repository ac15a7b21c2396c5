package com.obvomex.ObvoMex.imagepicker.model

/**
 * A gallery picture and whether it is chosen.
 */
class SelectableImage(imageUrl: String, var selected: Boolean) {
    val imagePath: String = imageUrl
}
