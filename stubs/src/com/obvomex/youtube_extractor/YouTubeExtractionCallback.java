package com.obvomex.youtube_extractor;

/**
 * Part of the stand-in for the app's YouTube extractor module (not in this repository): the
 * stream address found in a watch page, or why none was.
 */
public interface YouTubeExtractionCallback {
    void onUrlExtracted(String url);

    void onFailed(String message);
}
