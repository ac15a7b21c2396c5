/*
 * Wraps the FFmpeg library's asynchronous execute in a two-callback handler. When the device can't
 * run the binary, onFailed comes at once and the command never runs; otherwise onSuccess or
 * onFailed reports how the run ended.
 */
package com.obvomex.ObvoMex.utils

import com.obvomex.ObvoMex.AppDelegate
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler
import nl.bravobit.ffmpeg.FFmpeg

/**
 * Runs an ffmpeg command and tells whether it wrote its output.
 */
class FFmpegExecutor {

    interface FFmpegResponseHandler {
        fun onSuccess()
        fun onFailed()
    }

    companion object {
        fun execute(command: Array<String>, handler: FFmpegResponseHandler) {
            val ffmpeg = FFmpeg.getInstance(AppDelegate.getInstance())
            if (!ffmpeg.isSupported) {
                handler.onFailed()
                return
            }
            ffmpeg.execute(command, object : ExecuteBinaryResponseHandler() {
                // The library's output messages are dropped; callers learn only the outcome.
                override fun onSuccess(message: String) = handler.onSuccess()
                override fun onFailure(message: String) = handler.onFailed()
            })
        }
    }
}
