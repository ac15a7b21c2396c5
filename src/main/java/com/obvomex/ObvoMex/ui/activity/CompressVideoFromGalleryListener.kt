/*
 * Receives compression callbacks for a video picked from the gallery and drives the activity's
 * progress overlay: it is shown and reset at start, updated with each percent, and hidden on
 * success or failure. On success the size of the result decides whether the user gets a trim
 * dialog or the video moves on to handleVideo2.
 */
package com.obvomex.ObvoMex.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.obvomex.ObvoMex.R
import java.io.File

class CompressVideoFromGalleryListener(
    private val activity: EditDiscussionActivity,
    private val compressedVideoFile: File,
    private val videoPath: String
) : CompressionListener {

    override fun onStart() {
        activity.progressParentView!!.visibility = View.VISIBLE //show progress bar
        activity.tvProgressMessage!!.setText(R.string.msg_compressing_video)
        activity.progressBar!!.progress = 0
    }

    override fun onSuccess() {
        Log.e("Video compression", "success")
        activity.progressParentView!!.visibility = View.GONE // hide progress bar
        val path = compressedVideoFile.path
        if (TextUtils.isEmpty(path)) {
            activity.showWarningDialog("Something went wrong. Please try again.")
        }
        // The compressed file is checked, not the source. If checkVideoFileSize rejects it, the
        // user is asked to trim; otherwise handleVideo2 gets the compressed path plus the original
        // videoPath.
        if (!activity.checkVideoFileSize(path)) {
            activity.showTrimDialog(path)
        } else {
            activity.handleVideo2(path, videoPath)
        }
    }

    override fun onFailure(message: String) {
        activity.progressParentView!!.visibility = View.GONE // hide progress bar
        activity.showMsg(message)
    }

    override fun onProgress(percent: Float) {
        // The progress change is posted with runOnUiThread so the bar is updated on the main
        // thread.
        activity.runOnUiThread {
            activity.progressBar!!.progress = percent.toInt() // update progress
        }
    }

    override fun onCancelled() {
        Log.e("Video compression", "cancelled")
    }
}
