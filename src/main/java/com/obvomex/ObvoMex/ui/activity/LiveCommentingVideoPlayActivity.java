package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.LiveCommentingVideoPlayFragment;

/**
 * Plays the video of a feed card (extra "newsfeeditem", the card's bundle) in
 * LiveCommentingVideoPlayFragment; a pinch that crops the video to fill takes the whole screen.
 */
public class LiveCommentingVideoPlayActivity extends BaseActivity implements LiveCommentingVideoPlayFragment.VideoZoomListertenerCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_commenting_video_play);
        LiveCommentingVideoPlayFragment fragment = new LiveCommentingVideoPlayFragment();
        fragment.setVideoCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_container, fragment).commit();
    }

    @Override
    public void isVideoScaledWithCropping(boolean isVideoScaledWithCropping) {
        if (isVideoScaledWithCropping) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
