package com.obvomex.ObvoMex.customexoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.obvomex.ObvoMex.Constants;

/**
 * Brightcove's video view with the app's catalog, without Brightcove's own controls.
 */
public class BrightCoveVideoPlayer extends BrightcoveExoPlayerVideoView {
    private Catalog catalog;
    private Video video;

    public BrightCoveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void creteCatalog() {
        catalog = new Catalog(Constants.API_HOST_URL);
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /** The app draws no controls over the player; Brightcove's own are kept off. */
    public void hideBrightCoveControls() {
        setClickable(false);
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /** Lays the view out again for the video that was set. */
    public void didSetVideo() {
        requestLayout();
    }

    public void play() {
        start();
    }

    /** Height over width of the video set, 0 before one is. */
    public float getAspectRatio() {
        return video == null || video.getWidth() == 0 ? 0 : (float) video.getHeight() / video.getWidth();
    }
}
