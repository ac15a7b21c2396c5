/*
 * Sets a MediaPlayer to play music from a URL and starts preparing it in the background, so
 * playback can begin only after preparation completes.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.media.AudioAttributes
import android.media.MediaPlayer

fun setupAudioPlayer(mediaPlayer: MediaPlayer, audioUrl: String) {
    with(mediaPlayer) {
        setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        setDataSource(audioUrl)
        prepareAsync()
        mediaPlayer.isLooping = false
    }
}
