package com.obvomex.ObvoMex.ecourse.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.obvomex.ObvoMex.R
import java.io.File

/**
 * The course screens' small view helpers: their colours come from the course theme (PrefManager).
 */

fun View.setBackColor(color: Int) {
    setBackgroundColor(color)
}

/** An image is tinted; any other view (a button drawn as a shape) gets its own background drawable coloured, so a new background is plain again. */
fun View.setTintColor(color: Int) {
    if (this is ImageView) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    } else {
        background?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun TextView.setCustomTextColor(color: Int) {
    setTextColor(color)
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Takes the view out of reach for a second, so a quick second tap does not run its action twice. */
fun View.preventDoubleClick() {
    isEnabled = false
    postDelayed({ isEnabled = true }, 1000)
}

/** The rounded dark box behind course and lesson pictures. */
fun getCorneredBack(context: Context): Drawable {
    return ContextCompat.getDrawable(context, R.drawable.bg_cornered_imageview_back)!!
}

fun Context.getPhysicalScreenRectPx(): Rect {
    val metrics = resources.displayMetrics
    return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
}

/** The whole screen, system bars included: width to height. */
fun Activity.getRealScreenSize(): Pair<Int, Int> {
    val metrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getRealMetrics(metrics)
    return Pair(metrics.widthPixels, metrics.heightPixels)
}

/** The MIME type its extension names, or null. */
fun File.mimeType(): String? {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())
}

/** The chosen tab: filled with the course's primary colour. */
fun TextView.setSelectedCatBackground() {
    background = GradientDrawable().apply {
        cornerRadius = resources.getDimension(R.dimen.ecourse_tab_radius)
        setColor(Color.parseColor(PrefManager.getPrimaryColor()))
    }
    setTextColor(Color.parseColor(PrefManager.getTextColor()))
}

fun TextView.setUnselectedCatBackground() {
    background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_corner_grey_uns)
    setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
}

/** A rounded tile filled with one colour and edged with another. */
fun View.setBackgroundBorder(fillColor: Int, borderColor: Int) {
    background = GradientDrawable().apply {
        cornerRadius = 8f
        setColor(fillColor)
        setStroke(3, borderColor)
    }
}

/** A rounded, unfilled edge in the colour. */
fun View.setBackgroundBorderColor(color: Int) {
    background = GradientDrawable().apply {
        cornerRadius = 8f
        setStroke(3, color)
    }
}
