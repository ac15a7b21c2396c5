/*
 * Pairs a post link with an image link as one value.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

data class PortfolioShareData (val postLink:String, val imageLink: String)
