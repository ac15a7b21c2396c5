@file:JvmName("ViewHelpers")

package com.obvomex.ObvoMex.ecourse.util

import android.content.Context
import android.view.View

/**
 * The plain-call forms of the view helpers of ViewExtensions.kt, for the screens that call them so.
 */

fun setBackColor(view: View, color: Int) = view.setBackColor(color)

fun showToast(context: Context, message: String) = context.showToast(message)

fun preventDoubleClick(view: View) = view.preventDoubleClick()
