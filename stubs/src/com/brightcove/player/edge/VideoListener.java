package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Stand-in for Brightcove's catalog callback (Brightcove's player SDK is not served): the video
 * found, or why none was.
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
