/*
 * Updates the elapsed-time label and the seek bar once a second on the main thread while audio
 * plays. The loop never ends by itself, so the job is stored in the caller's holder and cancelling
 * it is the only way to stop updates.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.media.MediaPlayer
import androidx.appcompat.widget.AppCompatSeekBar
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun trackPlaybackProgress(
    job: Ref.ObjectRef<Job?>,
    mediaPlayer: MediaPlayer,
    tvCurrentDuration: RobotoRegularTextView,
    sbMusic: AppCompatSeekBar
) {
    job.element = CoroutineScope(Dispatchers.Main).launch {
        while (true) {
            if (mediaPlayer.isPlaying) {
                // For example, 65432 ms becomes 65, which keeps the label in whole seconds and
                // matches the seek bar's max, also set in seconds.
                val currentTimeSec = mediaPlayer.currentPosition / 1000
                tvCurrentDuration.text =
                    (Utilities.stringForTime(currentTimeSec * 1000) + "/")
                sbMusic.progress = currentTimeSec
            }
            delay(1000)
        }
    }
}
