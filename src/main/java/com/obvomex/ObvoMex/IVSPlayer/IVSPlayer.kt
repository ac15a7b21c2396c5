/*
 * Wraps an Amazon IVS PlayerView together with a play/pause icon and a seek bar, and keeps its own
 * playing flag beside the player. setUpActionButtons must run before addListener, loadURL, play,
 * pause or seekTo, because those dereference the stored view with !!. play and pause swap the
 * icon, update the flag and forward the call to the player. Duration changes reach callers through
 * the registered listener, while the position is read straight from the player.
 */
package com.obvomex.ObvoMex.IVSPlayer

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.PlayerView
import com.amazonaws.ivs.player.Quality
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.ui.listener.IVSPlayerEventListener

class IVSPlayer(private var mActivity: Activity?) {

    private var ivsPlayerView: PlayerView? = null
    private var fullScreenButton: ImageView? = null
    private var play_button_view: ImageView? = null
    private var seekBar: SeekBar? = null

    /**
     * Holds playback as last requested through this class, not as the player reports it, and
     * starts as true before anything plays.
     */
    private var playerPlayStatus: Boolean = true

    private var fullscreen = false

    /**
     * Read back by getDuration and duration, and stays 0 until a caller assigns it.
     */
    var maxDuration : Long = 0

    fun setUpActionButtons(
        ivsPlayerView: PlayerView?,
        fullScreenButton: ImageView?,
        seekBar: SeekBar?,
        play_button_view: ImageView?
    ) {

        this.ivsPlayerView = ivsPlayerView
        // Disabling the view's own controls leaves the supplied widgets as the only controls;
        // passing a null view throws here.
        this.ivsPlayerView!!.controlsEnabled = false

        this.fullScreenButton = fullScreenButton
        this.seekBar = seekBar
        this.play_button_view = play_button_view
    }

    fun addListener(param: IVSPlayerEventListener) {

        // Only duration and state changes reach the listener; errors are logged and clear the playing flag.
        this.ivsPlayerView!!.player.addListener(object : Player.Listener() {
            override fun onDurationChanged(duration: Long) {
                param.onDurationChanged(duration)
            }

            override fun onStateChanged(state: Player.State) {
                param.onStateChanged(state)
            }

            override fun onRebuffering() {

            }

            override fun onSeekCompleted(position: Long) {

            }

            override fun onVideoSizeChanged(width: Int, height: Int) {

            }

            override fun onQualityChanged(quality: Quality) {

            }

            override fun onError(exception: PlayerException) {
                Log.i("TAG", "onError: $exception")
                setPlayerStatus(false)
            }

            override fun onCue(cue: Cue) {

            }
        })

    }

    fun loadURL(url: String?) {
        ivsPlayerView!!.player.load(Uri.parse(url))
    }

    fun play() {
        // mActivity is only dereferenced when a button was supplied, since the safe call skips the
        // whole argument otherwise.
        play_button_view?.setImageDrawable(
            ContextCompat.getDrawable(
                mActivity!!,
                R.drawable.exo_controls_pause
            )
        )
        setPlayerStatus(true)
        ivsPlayerView!!.player.play()
    }

    fun pause() {
        play_button_view?.setImageDrawable(
            ContextCompat.getDrawable(
                mActivity!!,
                R.drawable.exo_controls_play
            )
        )
        setPlayerStatus(false)
        ivsPlayerView!!.player.pause()
    }

    /**
     * Unlike pause, this leaves the icon unchanged and tolerates a missing view or player, so it
     * can run before setup.
     */
    fun stop() {
        setPlayerStatus(false)
        ivsPlayerView?.player?.pause()
    }

    fun seekTo(pos: Long) {
        ivsPlayerView!!.player.seekTo(pos)
    }

    fun setMaxProgress(maxDuration: Int) {
        seekBar?.max = maxDuration
    }

    fun getPlayerStatus(): Boolean {
        return playerPlayStatus
    }

    fun setPlayerStatus(status: Boolean) {
        playerPlayStatus = status
    }

    fun isPlaying(): Boolean {
        return playerPlayStatus
    }

    fun getDuration(): Long {
        return maxDuration
    }

    fun getCurrentPosition(): Long {
        // Falls back to 0 when no view or player is attached, so polling before setup reads
        // position 0.
        return ivsPlayerView?.player?.position?:0L
    }

    // The same values in property form, as the video step reads them.
    var playerStatus: Boolean
        /**
         * JvmName keeps these accessors from clashing on the JVM with the explicit
         * getPlayerStatus, setMaxProgress, getDuration and getCurrentPosition methods of the same
         * signature.
         */
        @JvmName("playerStatusValue") get() = getPlayerStatus()
        @JvmName("setPlayerStatusValue") set(value) = setPlayerStatus(value)
    var maxProgress: Int
        /**
         * Reads 0 when no seek bar was supplied, so a value set without a bar reads back as 0.
         */
        @JvmName("maxProgressValue") get() = seekBar?.max ?: 0
        @JvmName("setMaxProgressValue") set(value) = setMaxProgress(value)
    val duration: Long
        @JvmName("durationValue") get() = getDuration()
    val currentPosition: Long
        @JvmName("currentPositionValue") get() = getCurrentPosition()
}
