/*
 * Pairs a large image and a thumbnail, each with its alt tag, blur URL and original URL.
 */
package com.obvomex.ObvoMex.ecourse.model

data class Images(
    val large: Large,
    val thumbnail: Thumbnail
) {
    data class Large(
        val alt_tag: String,
        val blur_url: String,
        val original_url: String
    )

    /**
     * Same fields as Large, but a separate type that cannot be passed where Large is expected.
     */
    data class Thumbnail(
        val alt_tag: String,
        val blur_url: String,
        val original_url: String
    )
}
