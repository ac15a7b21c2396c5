// observe, visible and gone as utils/ExtentionsKt.kt declares them, for the screens built before it:
// ExtentionsKt.kt waits for the media and portfolio models it reads (AttachmentModel, portfoliomgnt
// Utils). This file goes once ExtentionsKt.kt is in the build.
package com.obvomex.ObvoMex.utils

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, Observer(body))
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
