/*
 * Plays a feed card's video in LiveCommentingVideoPlayFragment, with this activity as that
 * fragment's zoom callback. When the card has a live chat, a live comment list is added below the
 * video. The callback switches the window between full screen and normal as the video is or isn't
 * cropped to fill.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoCommentListFragmet;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.ui.fragment.LiveCommentingVideoPlayFragment;

/**
 * Plays the video of a feed card (extra "newsfeeditem", the card's bundle) in
 * LiveCommentingVideoPlayFragment, a live video with its comments (LiveVideoCommentListFragmet) below; a pinch that crops the video to fill takes the whole screen.
 */
public class LiveCommentingVideoPlayActivity extends BaseActivity implements LiveCommentingVideoPlayFragment.VideoZoomListertenerCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_commenting_video_play);
        LiveCommentingVideoPlayFragment fragment = new LiveCommentingVideoPlayFragment();
        // The callback is set on this instance directly, not through arguments.
        fragment.setVideoCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_container, fragment).commit();
        // The card comes from the "newsfeeditem" bundle via ConversionHelper.
        NewsFeedItem item = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("newsfeeditem"));
        // Comments appear only when the card exists, its content has a live chat created and it
        // has a discussion id; otherwise the container keeps its layout visibility.
        if (item != null && item.getContent().isLive_chat_created() && item.getAftyDiscussionId() != null) {
            Bundle arguments = new Bundle();
            arguments.putString(LiveVideoCommentListFragmet.ARG_DISCUSSION_ID, item.getAftyDiscussionId());
            findViewById(R.id.comments_container).setVisibility(View.VISIBLE);
            // The discussion id reaches the comment list through its arguments.
            getSupportFragmentManager().beginTransaction().replace(R.id.comments_container,
                    Fragment.instantiate(this, LiveVideoCommentListFragmet.class.getName(), arguments)).commit();
        }
    }

    @Override
    public void isVideoScaledWithCropping(boolean isVideoScaledWithCropping) {
        if (isVideoScaledWithCropping) {
            // Full screen hides the status bar while the video fills by cropping; clearing the
            // flag brings the status bar back.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
