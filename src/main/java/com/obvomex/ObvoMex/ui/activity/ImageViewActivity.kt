package com.obvomex.ObvoMex.ui.activity

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R

/**
 * One picture, whole, from the address in the intent's data.
 */
class ImageViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        Glide.with(this).load(intent.data).into(findViewById<ImageView>(R.id.image))
    }
}
