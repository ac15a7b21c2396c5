/*
 * Plays one video with an ExoPlayer bound to the layout's PlayerView. onCreate builds the player,
 * loads the "url" extra and starts playback at once, and onDestroy releases the player.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvomex.ObvoMex.R;

/**
 * Plays the video at the "url" extra in the app.
 */
public class InternalVideoPlayer extends BaseActivity {

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_video_player);
        // The player lives as long as the activity; each creation builds a new one.
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(getIntent().getStringExtra("url"))));
        player.prepare();
        player.play();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's resources; it must not be used afterwards.
        player.release();
        super.onDestroy();
    }
}
