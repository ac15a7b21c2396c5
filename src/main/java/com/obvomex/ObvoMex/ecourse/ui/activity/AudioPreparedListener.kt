/*
 * Reveals the audio controls once the MediaPlayer finishes preparing in the background. It shows
 * the play/pause icon tinted in the configured primary color, hides the loading spinner, shows the
 * total length and sizes the seek bar to the track. Values are read from the player given to the
 * constructor, not from the callback argument.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class AudioPreparedListener(
    private val ivPlayPause: AppCompatImageView,
    private val pbProgress: ProgressBar,
    private val tvDuration: RobotoRegularTextView,
    private val mediaPlayer: MediaPlayer,
    private val sbMusic: AppCompatSeekBar
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(player: MediaPlayer?) {
        ivPlayPause.visibility = View.VISIBLE
        ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
        pbProgress.visibility = View.INVISIBLE
        tvDuration.text = Utilities.stringForTime(mediaPlayer.duration)
        // seek bar works in whole seconds
        sbMusic.max = mediaPlayer.duration / 1000
        sbMusic.visibility = View.VISIBLE
    }

}
