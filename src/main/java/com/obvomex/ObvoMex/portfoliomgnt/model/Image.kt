/*
 * Holds a mutable list of portfolio_posts entries, empty by default.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

data class Image(
    var portfolio_posts: ArrayList<portfolio_posts> = arrayListOf()
)
