/*
 * Callbacks for a tap on a portfolio post, given with its list position, or on a user name.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.listener

import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts

interface ItemOnClickListener {

    fun onClickPortfolio(portfolioPost: PortfolioPosts.PortfolioPost, position: Int)
    fun onClickProfile(userName: String)
}
