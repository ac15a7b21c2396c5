/*
 * Handles the video compressor's lifecycle callbacks for one output file and mirrors them in the
 * activity's progress overlay. On success it passes the result to a size check, which leads either
 * to a trim dialog or to handleVideo2; a failure hides the overlay and shows the compressor's
 * message.
 */
package com.obvomex.ObvoMex.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.obvomex.ObvoMex.R
import java.io.File

class CompressVideoListener(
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
        // The compressed output's size picks the next step. The original videoPath travels along
        // only as handleVideo2's second argument.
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
        // runOnUiThread moves the update onto the main thread. The float percent is truncated, so
        // 99.9 shows as 99.
        activity.runOnUiThread {
            activity.progressBar!!.progress = percent.toInt() // update progress
        }
    }

    override fun onCancelled() {
        Log.e("Video compression", "cancelled")
    }
}
