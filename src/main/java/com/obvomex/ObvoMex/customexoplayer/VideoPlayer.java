/*
 * Wraps one ExoPlayer bound to the given PlayerView, playing a single URI. initializePlayer must
 * run first: the play and scaling methods use the player field, which is null until then and again
 * after releasePlayer. Calling initializePlayer again releases the previous player before it
 * builds the next, so the view is only ever bound to one player.
 */
package com.obvomex.ObvoMex.customexoplayer;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * An ExoPlayer shown in the given view: plays one stream, scaled to fit or cropped to fill.
 */
public class VideoPlayer {
    private final Activity activity;
    private final PlayerView playerView;
    private SimpleExoPlayer player;

    public VideoPlayer(Activity activity, PlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    /** A new player for the stream, reporting its events to the listener. */
    public void initializePlayer(Uri uri, Player.EventListener listener) {
        // Releases any earlier player first, so its decoders and network resources are freed
        // before a second instance claims them.
        if (player != null) player.release();
        player = new SimpleExoPlayer.Builder(activity).build();
        player.addListener(listener);
        // The view is bound before prepare so the first decoded frames have a surface to render
        // to.
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void setScaleWithCropping() {
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    public void setScaleWithoutCropping() {
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    public void releasePlayer() {
        if (player != null) {
            // Detaches the view before releasing, so the view never keeps a reference to a
            // released player.
            playerView.setPlayer(null);
            player.release();
            // Clearing the field makes a second releasePlayer a no-op and stops initializePlayer
            // from releasing the same instance twice.
            player = null;
        }
    }
}
