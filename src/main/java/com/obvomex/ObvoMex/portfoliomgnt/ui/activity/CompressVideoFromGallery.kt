/*
 * Extends EditPortfolioActivity with gallery-video compression: LightCompressor's VideoCompressor
 * runs in a coroutine and writes to the given file, and its listener callbacks drive the
 * activity's loader overlay and progress bar. On success the output path is stored through
 * updateEditedVideoURI and, if checkFileSizeExceed reports no overflow, passed to
 * openVideoTrimActivity. On failure a warning dialog is shown.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.custom.LoaderView
import com.obvomex.ObvoMex.ui.widget.RobotoItalicTextView
import com.obvomex.ObvoMex.utils.checkFileSizeExceed
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

fun EditPortfolioActivity.compressVideoFromGallery(videoPath:String,compressedVideoFile    : File) {

    // The coroutine is launched without a dispatcher, so start is called from Dispatchers.Default
    // rather than the main thread.
    GlobalScope.launch {
        // File.toString returns the file's path, so this is the same string that onSuccess reads
        // back as the output path.
        val storageDir      = compressedVideoFile.toString()

        VideoCompressor.start(
            videoPath,
            storageDir,
            object : CompressionListener {
                override fun onStart() {
                    // Compression start
                    findViewById<LoaderView>(R.id.progress_parent).visibility   = View.VISIBLE
                    findViewById<RobotoItalicTextView>(R.id.tv_progress_msg).setText(R.string.msg_compressing_videonew)
                    findViewById<ProgressBar>(R.id.progressbar).progress        = 0
                }

                override fun onSuccess() {
                    // On Compression success
                    Log.e("Video compression","success")
                    findViewById<LoaderView>(R.id.progress_parent).visibility   = View.GONE
                    val outputVideoPath = compressedVideoFile.path
                    // This branch runs only when compressedVideoFile was built with an empty path;
                    // whether the file exists is not checked.
                    if (TextUtils.isEmpty(outputVideoPath)) {
                        showWarningDialog("Something went wrong. Please try again.")
                        return
                    }
                    updateEditedVideoURI(outputVideoPath)
                    // When the size check returns true, the trim screen is not opened from here.
                    if (!checkFileSizeExceed(outputVideoPath, false)) {
                        openVideoTrimActivity(outputVideoPath)
                    }
                }

                override fun onFailure(failureMessage: String) {
                    findViewById<LoaderView>(R.id.progress_parent).visibility   = View.GONE
                    // On Failure
                    Log.e("Video compression", failureMessage)
                    showWarningDialog("Something went wrong. Please try again.")
                }

                override fun onProgress(v: Float) {
                    runOnUiThread {
                        // Fractional progress is truncated, so 57.8 becomes 57.
                        findViewById<ProgressBar>(R.id.progressbar).progress    = v.toInt()
                    }
                }

                // Cancellation only logs, and the loader's visibility is left as it is.
                override fun onCancelled() {
                    // On Cancelled
                    Log.e("Video compression","cancelled")
                }
            }, VideoQuality.VERY_HIGH,
            isMinBitRateEnabled = false,keepOriginalResolution = false

        )
    }


}
