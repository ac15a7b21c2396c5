package com.obvomex.ObvoMex.picker.core;

/**
 * Also receives a recorded video once it is trimmed, and gives the path of the video to trim.
 */
public interface OnPickTrimVideoHandler extends OnPickImageHandler {
    void onPickTrimVideoFile(String filePath);

    String getVideoPath();
}
