package com.obvomex.ObvoMex.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R

/**
 * Loads the app's pictures into their views; a missing picture leaves the plain placeholder.
 * (Kotlin: javac cannot pick among Glide 3's with() overloads, which name support-library types.)
 */
object ImageHelper {

    @JvmStatic
    fun displayAvatarImage(url: String?, imageView: ImageView) {
        displayDefaultImage(url, imageView)
    }

    @JvmStatic
    fun displayPhotoImage(url: String?, imageView: ImageView) {
        displayDefaultImage(url, imageView)
    }

    @JvmStatic
    fun displayDefaultImage(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.bg_cornered_imageview_back)
        } else {
            Glide.with(imageView.context).load(url).placeholder(R.drawable.bg_cornered_imageview_back).into(imageView)
        }
    }
}
