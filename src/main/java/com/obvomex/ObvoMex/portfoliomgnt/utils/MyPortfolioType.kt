/*
 * Pairs the image, video and document kinds with their portfolio type strings.
 */
package com.obvomex.ObvoMex.portfoliomgnt.utils

enum class MyPortfolioType(val type: String) {
    IMAGE("Portfolio::PortfolioImage"),
    VIDEO("Portfolio::PortfolioVideo"),
    DOC("Portfolio::PortfolioDocument")
    }
