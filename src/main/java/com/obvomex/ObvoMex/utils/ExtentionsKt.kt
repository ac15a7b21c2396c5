/*
 * Extension and helper functions for Android views, LiveData, attachment lists and local media
 * files. The view helpers only set visibility, and observe wraps a lambda as an Observer tied to
 * the owner's lifecycle. The list helpers match AttachmentModel entries by actualPath or imageUrl
 * to work out which images to drop. The file helpers read size, image bounds, video duration and
 * EXIF orientation straight from a path. Only the video size check reads shared state: the upload
 * limits held in AppSession.
 */
@file:JvmName("ExtentionsKt")

package com.obvomex.ObvoMex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * Fallback limit for checkFileSizeExceed when the configured limit is 0, compared against the
 * value returned by Utils.getSizeInMB.
 */
private const val MAX_VIDEO_SIZE = 25

fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, Observer(body))
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun String.getFileSize(): String {
    try {
        val file = File(this)
        // File.length() is already whole, so rounding changes nothing and the byte count is
        // returned as text; a missing file gives length 0, not an exception.
        return java.lang.Double.valueOf(file.length().toDouble()).roundToLong().toString()

    } catch (e: Exception) {
        return "0"
    }
}

fun String.getFileSizeInKB(): Long {
    try {
        val file = File(this)
        // Divides by 1000 rather than 1024 and rounds, e.g. 1500 bytes gives 1.5 and then 2.
        return (file.length().toDouble() / 1000).roundToLong()

    } catch (e: Exception) {
        return 0L
    }
}

// Returns true when no attachment in the list has the given path.
fun isImageNotPresent(selectedAttachmentList: ArrayList<AttachmentModel>, imagePath: String): Boolean {
    val attachmentModelList = selectedAttachmentList?.filter {
        it.actualPath == imagePath
    }
    return attachmentModelList?.size == 0
}

/**
 * Returns the gallery items whose actualPath is absent from imageList, e.g. gallery paths a, b, c
 * with imageList a, c leave only b.
 */
fun getAllRemovedImages(imageList: ArrayList<String>, newImagesAddedFromGallery: List<AttachmentModel>): ArrayList<AttachmentModel> {
    val removedImagesList: ArrayList<AttachmentModel> = ArrayList();
    removedImagesList.addAll(newImagesAddedFromGallery)
    for (path in imageList) {
        // find returns only the first match, so a second gallery item with the same path stays in
        // the result.
        val attachmentModel = newImagesAddedFromGallery.find { it.actualPath == path }
        attachmentModel?.let {
            removedImagesList.remove(it)
        }
    }
    return removedImagesList
}


/**
 * Mutates selectedImages in place and returns the same list, dropping one entry per new image with
 * an equal imageUrl.
 */
fun removeSelectedImages(newImages: ArrayList<AttachmentModel>, selectedImages: ArrayList<AttachmentModel>): ArrayList<AttachmentModel> {
    for (image in newImages) {
        val attachmentModel = selectedImages.find {
            it.imageUrl == image.imageUrl
        }
        attachmentModel?.let { selectedImages.remove(it) }
    }
    return selectedImages
}

// Returns true when the video is within the allowed size limit.
fun checkFileSizeExceed(videoPath: String, fromForum: Boolean): Boolean {
    // Same 1000-byte units as getFileSizeInKB.
    val imageSize = (File(videoPath).length().toDouble() / 1000).roundToLong();
    var maxSize = 0L
    if (fromForum) {
        maxSize = AppSession.getInstance().obvoMexClient.forumVideoUploadLimit
    } else {
        maxSize = AppSession.getInstance().obvoMexClient.portfolio_setting.max_size_video
    }
    if (maxSize == 0L) maxSize = MAX_VIDEO_SIZE.toLong()
    // E.g. a limit of 25 and a converted size of 30 give false.
    if (Utils.getSizeInMB(imageSize) > maxSize)
        return false
    return true
}

fun getImageDimension(file: String): IntArray {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file, options)
    // The header is decoded without pixels; the array holds height first, then width.
    return intArrayOf(options.outHeight, options.outWidth)
}

fun File.getMediaDuration(context: Context):Long{
    if(!this.exists()) return 0L
    val retriever=MediaMetadataRetriever()
    val durationStr=try {
        retriever.setDataSource(context, Uri.parse(this.absolutePath))
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    } finally {
        // Runs even when setDataSource throws, and that exception still propagates to the caller.
        retriever.release()
    }
    // A missing or non-numeric duration becomes 0, and 90500 ms truncates to 90 seconds.
    return TimeUnit.MILLISECONDS.toSeconds(durationStr?.toLongOrNull() ?: 0L)
}

fun String.getRotatedImage(): Bitmap {
    val file=File(this)
    var bitmap = BitmapFactory.decodeFile(file.absolutePath)

    val ei = ExifInterface(file.absoluteFile.toString())
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)


    val matrix = Matrix()
    // Other orientations, such as flips, leave the identity matrix, so the bitmap is copied
    // unrotated.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
    }


    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    return bitmap;
}
