/*
 * Holds the display data for one portfolio entry.
 */
package com.obvomex.ObvoMex.portfoliomgnt.model

data class PortfolioModel(val id: Long = counter++,
                          val portfolioImg: String,
                          val username: String,
                          val date: String,
                          val userProfileURL: String,
                          val starredCount:Int?
                          )
{
    companion object{
        /**
         * Ids left to the default come from this shared counter in creation order: the first gets
         * 0, the next 1.
         */
        private var counter:Long=0

    }
}
