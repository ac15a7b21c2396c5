package com.obvomex.ObvoMex.ecourse.util

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable part of a text (such as "Show More") in the course's primary colour, underlined or not.
 */
abstract class MySpannable(private val isUnderline: Boolean, context: Context) : ClickableSpan() {

    init {
        PrefManager.init(context)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderline
        ds.color = Color.parseColor(PrefManager.getPrimaryColor())
    }
}
