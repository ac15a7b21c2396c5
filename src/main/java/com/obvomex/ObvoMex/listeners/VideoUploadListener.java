/*
 * Callbacks for a video upload: start, percentage progress, failure, and completion with a file
 * name, optionally with a position.
 */
package com.obvomex.ObvoMex.listeners;

public interface VideoUploadListener {

    void onUploadStarted();

    void onProgress(int percentage);

    void onUploadCompleted(String fileName);

    void onUploadFailed(String p);

    void onUploadCompleted(String fileName, int position);
}
