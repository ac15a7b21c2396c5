package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Brightcove's video view (Brightcove's player SDK is not served): keeps the videos
 * added to it and whether it plays; it draws no frames.
 */
public class BrightcoveExoPlayerVideoView extends FrameLayout {
    private final List<Video> videos = new ArrayList<>();
    private boolean playing;

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        videos.add(video);
    }

    public List<Video> getList() {
        return videos;
    }

    public void clear() {
        videos.clear();
        playing = false;
    }

    public void start() {
        playing = !videos.isEmpty();
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
