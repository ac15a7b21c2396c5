/*
 * Shows a splash animation from the URLs in Constants and then finishes with RESULT_OK and a
 * "ResultOk" extra of 10. The animation can be an image, a video, or both. onCreate chooses the
 * path. If the feature flag is off, or both URLs are empty, the activity finishes at once. An
 * image loads through Glide into imgbg. A video plays in video_view and finishing waits for its
 * completion. With only an image, a 3-second timer on the main-thread handler finishes. onDestroy
 * drops pending handler posts and releases the player.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.Constants
import com.obvomex.ObvoMex.R

class SplashVideo : AppCompatActivity() {

    private val mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * The delayed video reveal and the image-only timeout both post to this main-looper handler,
     * so clearing it in onDestroy cancels both.
     */
    private var handler = Handler(Looper.getMainLooper())
    var runnable: Runnable? = null
    lateinit var URL_IMAGE: String
    lateinit var URL: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_video)

        // Keeps the display awake while the splash plays, since nothing else touches the screen
        // during it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val bg = findViewById<ImageView>(R.id.imgbg)
        bg.visibility = View.GONE

        val videoView = findViewById<VideoView>(R.id.video_view)
        // An alpha of 0 keeps the video laid out but invisible until onPrepared raises it to 1.
        videoView.alpha = 0F

        // The flag is compared as the text "true", so any other value, including null, takes the
        // else branch and finishes with no splash.
        if (Constants.ENABLE_SPLASH_ANIMATION == "true") {
            val isUrlImageNull = Constants.PHONE_SPLASH_ANIMATION_IMAGE_URL.isNullOrEmpty()
            val isUrlNull = Constants.PHONE_SPLASH_ANIMATION_URL.isNullOrEmpty()

            var intent = Intent()
            // With nothing to show, the result is returned at once, and the return skips all setup
            // below.
            if (isUrlImageNull && isUrlNull) {
                intent.putExtra("ResultOk", 10)
                setResult(RESULT_OK, intent)
                finish()

                return
            } else {
                if (!isUrlImageNull) {
                    try {
                        val image = findViewById<ImageView>(R.id.imgbg)
                        image.visibility = View.VISIBLE

                        URL_IMAGE = Constants.PHONE_SPLASH_ANIMATION_IMAGE_URL

                        Glide.with(this)
                            .load(URL_IMAGE)
                            .into(findViewById<ImageView>(R.id.imgbg))
                    } catch (e: Exception) {
                        // A Glide error is only printed, so the video branch below still runs.
                        e.printStackTrace()
                    }
                }

                if (!isUrlNull) {
                    URL =
                        Constants.PHONE_SPLASH_ANIMATION_URL.toString()
                    val uri: Uri = Uri.parse(URL)
                    findViewById<VideoView>(R.id.video_view).setVideoURI(uri)
                    findViewById<VideoView>(R.id.video_view).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer) {
                            // When both URLs are set, the image covers the video for the first
                            // 1000 ms of playback and is then hidden as the video becomes opaque.
                            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            // Reveal the video a moment after playback starts
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    findViewById<ImageView>(R.id.imgbg).visibility = View.GONE
                                    findViewById<VideoView>(R.id.video_view).alpha = 1F
                                }
                            }, 1000)

                            findViewById<VideoView>(R.id.video_view).start()
                        }
                    })
                    findViewById<VideoView>(R.id.video_view).setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer) {
                            // With a video present, completion is the only place that finishes,
                            // because the 3000 ms timer below is posted only when there is no
                            // video.
                            intent = Intent()
                            intent.putExtra("ResultOk", 10)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    })
                }

                // Image only: show it for a fixed time, then finish
                if (!isUrlImageNull && isUrlNull) {
                    // For example, the image appears right away and the result is set at about
                    // 3000 ms, unless the activity is destroyed first and onDestroy removes this
                    // post.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            intent = Intent()
                            intent.putExtra("ResultOk", 10)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }, 3000)
                    return
                }
            }
        } else {
            val intent = Intent()
            intent.putExtra("ResultOk", 10)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runnable?.let { handler.apply { if (hasCallbacks(it)) removeCallbacks(it) } }
        // This clears every pending post on the handler, including the anonymous runnables above
        // that are not held in runnable.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
    }
}
