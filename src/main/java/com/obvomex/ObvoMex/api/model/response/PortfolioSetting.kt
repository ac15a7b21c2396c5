/*
 * Holds portfolio settings with a default for every field. Its read-only properties replace a
 * blank name, or a null or blank colour, with that default, so callers always get a usable string.
 */
package com.obvomex.ObvoMex.api.model.response

import kotlin.text.isBlank

data class PortfolioSetting(
    var portfolio_name: String = "Portfolio",
    var max_size_doc: Int = 25,
    var max_size_photo: Int = 25,
    var max_size_video: Long = 25,
    var enable: Boolean = false,
    var border_color: String? = "#E2AD45",
    var sub_title_color: String? = "#FFFFFF",
    var theme_color: String? = "#E2AD45",
    var title_color: String? = "#FFFFFF",
    var allow_verified_user_for_portfolio_creation: Boolean = false
) {
    /**
     * An explicitly passed empty or whitespace name, such as "  ", reads back as "Portfolio".
     */
    val portfolioName: String
        get() = if (portfolio_name.isBlank()) "Portfolio" else portfolio_name

    /**
     * The !! cannot fail because isNullOrBlank already takes the null case; the three colour
     * getters below follow the same rule.
     */
    val borderColor: String
        get() = if (border_color.isNullOrBlank()) "#E2AD45" else border_color!!

    val subTitleColor: String
        get() = if (sub_title_color.isNullOrBlank()) "#FFFFFF" else sub_title_color!!

    val themeColor: String
        get() = if (theme_color.isNullOrBlank()) "#E2AD45" else theme_color!!

    val titleColor: String
        get() = if (title_color.isNullOrBlank()) "#FFFFFF" else title_color!!

    val isPortfolioEnabled: Boolean
        get() = enable

    val isAllowedForVerifiedUser: Boolean
        get() = allow_verified_user_for_portfolio_creation
}
