/*
 * Plays one e-course lesson step and reports watch progress for it. The step arrives as JSON in
 * the launching intent and is stored on the VideoVM view model. From the step's player number the
 * screen chooses a YouTube iframe in a WebView (player 7), an IVS player (player 8), or ExoPlayer
 * for everything else; the last two start only when the view model's videoUrl LiveData emits a
 * URL. While the IVS player runs, a main-thread coroutine updates the seek bar once a second and
 * posts resume positions for unfinished steps of the user's own courses. The lifecycle callbacks
 * pause, cancel or release whichever player was set up.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amazonaws.ivs.player.PlayerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.obvomex.ObvoMex.IVSPlayer.IVSPlayer
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.IVSPlayerEventListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.Utils
import com.obvomex.ObvoMex.ecourse.util.getRealScreenSize
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.viewmodels.VideoVM
import com.obvomex.ObvoMex.utils.AppUtils

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_ecourse_video_player.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ECourseVideoPlayerActivity : ECourseBaseActivity(), Player.EventListener {
    /**
     * Only set when setUpExoPlayer runs; onPause and onDestroy use its null state to tell the
     * ExoPlayer path from the IVS path.
     */
    private var exoMediaPlayer: SimpleExoPlayer? = null
    private lateinit var videoVM: VideoVM
    /**
     * Lateinit and only assigned in setUpIVSPlayer, so any access must follow that setup; onStop
     * checks playerView first for this reason.
     */
    private lateinit var ivsPlayer: IVSPlayer
    /**
     * Current fullscreen state, flipped on each fullscreen tap by both the IVS and ExoPlayer
     * handlers.
     */
    private var fullscreen = false
    private var fullscreenButton: ImageView? = null
    /**
     * Whether the IVS control bar is showing; toggled by taps on the IVS view.
     */
    private var playerControlVisibility = true
    /**
     * Non-null only after IVS setup, so it marks that ivsPlayer has been initialised.
     */
    private var playerView: PlayerView? = null
    /**
     * The running IVS progress loop from runPlayer, cancelled in onStop.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecourse_video_player)
        // Must run before the step is assigned because it creates videoVM.
        initialiseView()
        // Parses the "VideoStep" JSON extra into the step model; the rest of onCreate reads the
        // step through videoVM.
        videoVM.step = Gson().fromJson<Available_Courses.Result.Course.Lessons.Steps>(
            intent.getStringExtra("VideoStep"),
            Available_Courses.Result.Course.Lessons.Steps::class.java
        )

        tvDesc.text = videoVM.step?.description
        tvDesc.setTextColor(Color.parseColor(PrefManager.subTextColor))

        // lineCount is only valid after layout, so the check is posted to run after the TextView
        // is measured; descriptions over two lines are collapsed behind "Show More".
        tvDesc.post {
            if (tvDesc.lineCount > 2)
                Utils(this).makeTextViewResizable(tvDesc, 2, "Show More", true)
        }

        // With no URL no player is set up, though the observer below is still registered.
        if (videoVM.step?.url != null) {
            // Player 7 is embedded as a YouTube iframe and never goes through the videoUrl
            // observer.
            if (videoVM.step?.player == 7) {
                youtubewebview.visibility = View.VISIBLE
                initYoutubeView(getVideoId(videoVM.step?.url))

            } else
                videoVM.checkIsVimeoURL(videoVM.step?.url!!)
        }
        // Each emitted URL builds a player: IVS when the step's player is 8, otherwise ExoPlayer.
        videoVM.videoUrl.observe(this, Observer {
            if (videoVM.step != null && videoVM.step?.player == 8) {
                flIVSPlayer.visibility = View.VISIBLE
                setUpIVSPlayer(it)
            } else {
                exoplayer.visibility = View.VISIBLE
                setUpExoPlayer(it)
            }
        })
        // Sends a progress update with no arguments at open time for unfinished steps in the
        // user's own courses, except on the IVS path, which reports from its own callbacks.
        if (videoVM.step?.player != 8 && PrefManager.isMyCourse)
            if (!videoVM.step!!.isComplete) {
                videoVM.sendPostResumeCompletion()
            }

    }

    /**
     * Wires the IVS player to the custom control bar: seek bar in whole seconds, play/pause
     * button, fullscreen button and tap-to-hide controls.
     */
    private fun setUpIVSPlayer(videoURL: String) {
        playerView = findViewById(com.obvomex.RealLifeRealCrime.R.id.ivsplayerView)
        ivsPlayer = IVSPlayer(this)
        fullscreenButton = findViewById(R.id.fullscreenButton)
        AppUtils.changeIndeterminateProgressColor(this, findViewById(R.id.pbPlayer))

        ivsPlayer.setUpActionButtons(
            playerView,
            fullscreenButton, findViewById<SeekBar>(R.id.seek_bar), play_button_view
        )
        ivsPlayer.loadURL(videoURL)
        ivsPlayer.addListener(object : IVSPlayerEventListener {
            // The player is paused once the duration is known, so playback waits for the play
            // button; the seek bar's maximum is the duration in seconds, e.g. 125400 ms gives 125.
            override fun onDurationChanged(duration: Long) {
                CoroutineScope(Dispatchers.Main).launch {
                    ivsPlayer.pause()
                    ivsPlayer.playerStatus = false
                    ivsPlayer.maxDuration = duration
                    val maxProgress = duration / 1000
                    ivsPlayer.maxProgress = maxProgress.toInt()
                    tv_duration_text?.text = Utilities.stringForTime(maxProgress * 1000L)
                    if (PrefManager.isMyCourse) {
                        // For a resumed step the saved resume_duration (seconds) is turned into
                        // milliseconds, and the player, seek bar and progress text move to it.
                        if (videoVM.step!!.resumed) {
                            val seekTo = Utilities.getMiliSecFromSec(videoVM.step?.resume_duration!!)
                            ivsPlayer.seekTo(seekTo)
                            seek_bar.progress = (seekTo / 1000).toInt()
                            tv_progress_text?.text = Utilities.stringForTime(seekTo)
                        }
                    }
                }
            }

            override fun onStateChanged(state: com.amazonaws.ivs.player.Player.State?) {
                when (state) {
                    com.amazonaws.ivs.player.Player.State.READY -> {
                        // The spinner stays until the stream is READY, and only then is the play
                        // button shown.
                        pbPlayer?.visibility = View.GONE
                        play_button_view?.visibility = View.VISIBLE
                    }
                    com.amazonaws.ivs.player.Player.State.ENDED -> {
                        // At the end of playback an unfinished step reports the whole duration in
                        // seconds.
                        if (PrefManager.isMyCourse) {
                            if (!videoVM.step!!.isComplete) {
                                val totalSeconds = Utilities.getSecFromMiliSec(ivsPlayer.duration)
                                videoVM.sendPostResumeCompletion(duration = totalSeconds)
                            }
                        }
                    }
                    else -> {}
                }
            }

        })

        fullscreenButton!!.setOnClickListener {
            changeLayoutOrientation()
        }

        //player seekbar
        seek_bar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags seek; progress is in seconds, so dragging to 90 seeks to 90000 ms,
            // while the progress set by runPlayer is skipped here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val seekPos = (progress * 1000).toLong()
                    ivsPlayer.seekTo(seekPos)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // While playing, the button shows the play icon during the drag and goes back to
                // pause when the drag ends.
                if (ivsPlayer.playerStatus) {
                    play_button_view?.setImageDrawable(
                        ContextCompat.getDrawable(this@ECourseVideoPlayerActivity, R.drawable.exo_controls_play)
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (ivsPlayer.playerStatus) {
                    play_button_view?.setImageDrawable(
                        ContextCompat.getDrawable(this@ECourseVideoPlayerActivity, R.drawable.exo_controls_pause)
                    )
                }
                // After a drag an unfinished step saves the new position in seconds as its resume
                // point.
                if (PrefManager.isMyCourse) {
                    if (!videoVM.step!!.isComplete) {
                        val totalSeconds = Utilities.getSecFromMiliSec(ivsPlayer.currentPosition)
                        videoVM.sendPostResumeCompletion(videoVM.step!!.lesson_step_id, totalSeconds, 1, 0, "null")
                    }
                }
            }

        })
        play_button_view?.setOnClickListener {
            // Starting playback also starts the once-a-second progress loop; pausing sets no icon
            // here, and the loop ends when playerStatus turns false.
            if (!ivsPlayer.playerStatus) {
                play_button_view?.setImageDrawable(
                    ContextCompat.getDrawable(this@ECourseVideoPlayerActivity, R.drawable.exo_controls_pause)
                )
                ivsPlayer.play()
                runPlayer()
            } else {
                ivsPlayer.pause()
            }
        }

        // A tap on the video shows or hides the control bar and keeps playerControlVisibility in
        // step with it.
        ivsplayerView?.setOnClickListener {
            if (playerControlVisibility) {
                player_controls?.visibility = View.GONE
                playerControlVisibility = false
            } else {
                player_controls?.visibility = View.VISIBLE
                playerControlVisibility = true
            }
        }
    }

    /**
     * Toggles fullscreen for the IVS layout: it hides or shows the description and toolbar, swaps
     * the icon, forces the orientation and resizes the player view.
     */
    private fun changeLayoutOrientation() {
        fullscreen = !fullscreen
        if (fullscreen) {
            tvDesc.visibility = View.GONE
            setToolbarVisibility(false)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            (fullscreenButton)?.setImageDrawable(
                ContextCompat.getDrawable(this@ECourseVideoPlayerActivity, R.drawable.ic_fullscreen_shrink)
            )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // Sizes are read when tapped; first is used as width and second as height.
            val sizes = this.getRealScreenSize()
            ivsplayerView.layoutParams.height = sizes.second
            ivsplayerView.layoutParams.width = sizes.first
            val constraints : ConstraintSet = ConstraintSet()
            constraints.clone(flIVSPlayer)
            // In fullscreen the controls are pinned to the bottom of the container instead of the
            // player view's bottom.
            constraints.connect(player_controls.id, ConstraintSet.BOTTOM, flIVSPlayer.id, ConstraintSet.BOTTOM)
            constraints.applyTo(flIVSPlayer)
        } else {
            tvDesc.visibility = View.VISIBLE
            setToolbarVisibility(true)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            (fullscreenButton)?.setImageDrawable(
                ContextCompat.getDrawable(this@ECourseVideoPlayerActivity, R.drawable.ic_fullscreen_expand)
            )
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val sizes = this.getRealScreenSize()
            // Portrait gives the player a third of the screen height, e.g. 2340 px tall gives 780
            // px.
            ivsplayerView.layoutParams.height = ((sizes.second) / 3)
            ivsplayerView.layoutParams.width = sizes.first

            val constraints : ConstraintSet = ConstraintSet()
            constraints.clone(flIVSPlayer)
            constraints.connect(player_controls.id, ConstraintSet.BOTTOM, ivsplayerView.id, ConstraintSet.BOTTOM)
            constraints.applyTo(flIVSPlayer)
        }
    }

    /**
     * Starts the loop that runs while ivsPlayer.playerStatus is true, moving the seek bar and
     * progress text to the current second once a second.
     */
    private fun runPlayer() {
        runBlocking {
            job = CoroutineScope(Dispatchers.Main).launch {
                while (ivsPlayer.playerStatus) {
                    val progress = ivsPlayer.currentPosition / 1000
                    seek_bar.progress = progress.toInt()
                    tv_progress_text.text = Utilities.stringForTime(progress * 1000L)
                    if (PrefManager.isMyCourse) {
                        if (!videoVM.step!!.isComplete) {
                            val totalSeconds = Utilities.getSecFromMiliSec(ivsPlayer.currentPosition)
                            // Saves the resume point only when the current second is a multiple of
                            // 180, e.g. at 180 s or 360 s; since the loop ticks each second, a
                            // given multiple is reported once or not at all, depending on tick
                            // timing.
                            if (totalSeconds % 180 == 0) {
                                videoVM.sendPostResumeCompletion(
                                    videoVM.step!!.lesson_step_id,
                                    totalSeconds,
                                    1,
                                    0,
                                    "null"
                                )
                            }
                        }
                    }

                    delay(1000)
                }
            }
        }
    }

    /**
     * Creates videoVM as well as styling the screen, so onCreate must call it before touching the
     * view model.
     */
    private fun initialiseView() {
        setBackColor(clMain, Color.parseColor(PrefManager.backgroundColor))
        setScreenTitle("Video")
        setToolbar(false)

        videoVM = ViewModelProvider(this).get(VideoVM::class.java)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initYoutubeView(youTubeKey: String?) {
        try {
            // Set video HTML in the WebView
            val videoHTML =
                "<iframe width=\"1280\" height=\"720\" src=\"https://www.youtube.com/embed/" +
                        youTubeKey +
                        "\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>"
            youtubewebview.loadData(videoHTML, "text/html", null)
            val webSettings: WebSettings = youtubewebview.getSettings()
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the id from getYouTubeId, null when the URL does not match, or the initial value
     * when the URL is null or empty or the match throws.
     */
    private fun getVideoId(url: String?): String? {
        var ytId: String? = ""
        try {
            if (!TextUtils.isEmpty(url))
                ytId = getYouTubeId(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ytId

    }

    /**
     * Group 5 is the id: for a watch?v= link group 4 takes the path up to "v=", and for a youtu.be
     * link group 4 is just the slash, so the next run of word characters and hyphens is returned;
     * anything after it lands in group 6.
     */
    private fun getYouTubeId(youTubeUrl: String?): String? {
        var pattern: String? = "^((?:https?:)?//)?((?:www|m)\\.)?((?:youtube\\.com|youtu.be|youtube-nocookie.com))(/(?:[\\w\\-]+\\?v=|feature=|watch\\?|e/|embed/|v/)?)([\\w\\-]+)(\\S+)?$"
        val compiledPattern: Pattern = Pattern.compile(pattern!!, Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = compiledPattern.matcher(youTubeUrl)
        return if (matcher.matches()) {
            matcher.group(5)
        } else null
    }

    /**
     * Empty ExoPlayer listener callbacks; only onPlayerError is handled.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onPause() {
        super.onPause()
        // Stops ExoPlayer when the screen leaves the foreground; the IVS player is paused in
        // onStop instead.
        exoMediaPlayer?.playWhenReady = false
    }

    /**
     * Any ExoPlayer error shows a cancelable dialog asking the user to try again, with no retry
     * action.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Could not able to play video")
        builder.setMessage("It seems that something is going wrong.\nPlease try again.")
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases ExoPlayer if it was built, otherwise the player held by the IVS view, if any.
        if (exoMediaPlayer != null) {
            exoMediaPlayer?.release()
        } else {
            playerView?.player?.release()
        }

    }

    override fun onStop() {
        super.onStop()
        // Cancels the progress loop so it stops updating views once the screen is hidden.
        if (job != null && job!!.isActive) job!!.cancel()

        // playerView is only set by IVS setup, so this check keeps the lateinit ivsPlayer from
        // being read before it exists.
        if (playerView != null) {
            ivsPlayer.pause()
        }

    }

    /**
     * Builds an adaptive-track ExoPlayer in the exoplayer view that plays as soon as it is
     * prepared, colours its time bar from the app theme, and handles fullscreen itself.
     */
    private fun setUpExoPlayer(videoURL: String) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory =
            AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val loadControl = DefaultLoadControl()
        exoMediaPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build()
        exoplayer.player = exoMediaPlayer
        exoplayer.keepScreenOn = true

        // Any URL containing "m3u8" is treated as an HLS stream; other URLs use a progressive
        // source with the default extractors.
        if (videoURL.contains("m3u8")) {
            val uri = Uri.parse(videoURL)
            val mediaSource = buildMediaSource(uri)
            exoMediaPlayer?.prepare(mediaSource)
        } else {
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"))
            val extractorsFactory = DefaultExtractorsFactory() as ExtractorsFactory
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoURL)))
            exoMediaPlayer?.prepare(mediaSource)
        }
        // Registers this activity so onPlayerError can show the failure dialog.
        exoMediaPlayer?.addListener(this)
        exoplayer.requestFocus()
        exoMediaPlayer?.playWhenReady = true

        val timeBar = exoplayer.findViewById<DefaultTimeBar>(R.id.exo_progress);
        timeBar.setBackgroundColor(resources.getColor(R.color.transparent))
        timeBar.setScrubberColor(Color.parseColor(PrefManager.primaryColor))
        timeBar.setPlayedColor(Color.parseColor(PrefManager.primaryColor))
        timeBar.setUnplayedColor(resources.getColor(R.color.grey))
        timeBar.setBufferedColor(resources.getColor(R.color.card_back_trans))
        fullscreenButton = exoplayer.findViewById(R.id.exo_fullscreen_icon)

        // Same fullscreen toggle as changeLayoutOrientation but for the ExoPlayer view, without
        // changing any constraints.
        fullscreenButton!!.setOnClickListener {

            fullscreen = !fullscreen
            if (fullscreen) {
                tvDesc.visibility = View.GONE
                setToolbarVisibility(false)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                fullscreenButton!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@ECourseVideoPlayerActivity,
                        R.drawable.ic_fullscreen_shrink
                    )
                )
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val sizes = this.getRealScreenSize()
                exoplayer.layoutParams.height = sizes.second
                exoplayer.layoutParams.width = sizes.first
            } else {
                tvDesc.visibility = View.VISIBLE
                setToolbarVisibility(true)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                fullscreenButton!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@ECourseVideoPlayerActivity,
                        R.drawable.ic_fullscreen_expand
                    )
                )
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val sizes = this.getRealScreenSize()
                exoplayer.layoutParams.height = ((sizes.second) / 3)
                exoplayer.layoutParams.width = sizes.first
            }
        }

    }

    /**
     * Creates an HLS source over a default HTTP data source using an "ExoPlayer" user agent.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        return HlsMediaSource.Factory(
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"))
        ).createMediaSource(uri)
    }

}
