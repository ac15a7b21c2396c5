/*
 * Uploads a local video in two steps on one background thread. First a Volley request asks the
 * server for a presigned storage URL for the key, then AWSImageManager.UploadObject sends the
 * file's bytes to that URL. Each listener callback is posted to the main looper. A new request
 * queue is made for each upload and stopped when the thread ends, whether the upload succeeded or
 * failed.
 */
package com.obvomex.ObvoMex.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.request.volley.S3KeyRequest;
import com.obvomex.ObvoMex.listeners.VideoUploadListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Uploads a post's video to storage through a presigned URL, as MultiphotoAWSImageManager does for
 * images, off the main thread; the listener hears start, progress and the stored key with its size
 * (or the failure) on the main thread.
 */
public class AwsVideoUploadHandler {

    public static void uploadVideoOnAws(String path, String id, VideoUploadListener listener, boolean isForumPost) {
        Handler main = new Handler(Looper.getMainLooper());
        // Named as the post screens name its thumbnail: "<id>.mp4" beside "<id>_full_<id>.jpg".
        String key = id + ".mp4";
        // Posted before the worker thread starts, so it is queued ahead of any progress or result
        // callback.
        main.post(listener::onUploadStarted);
        new Thread(() -> {
            RequestQueue queue = null;
            try {
                RequestBuilder.S3KeyBuilder builder = RequestBuilder.getS3KeyBuilder();
                builder.setContentType("video/mp4");
                builder.setAcl("public-read");
                builder.setKey(key);
                builder.setHeaderParameter(MultiphotoAWSImageManager.HEADER_COMMUNITY, Constants.DEFAULT_COMMUNITY_ID);
                builder.setCloudFlareFlag();
                RequestFuture<String> future = RequestFuture.newFuture();
                queue = Volley.newRequestQueue(AppDelegate.getInstance().getContext(),
                        AppUtils.getHurlStackObject(AppDelegate.getInstance().getContext(), 0));
                queue.add(S3KeyRequest.createS3KeyRequest(builder, future, future));
                // Blocks the worker thread for up to 60 seconds waiting for the presigned URL; a
                // timeout, interruption or request error throws and ends in onUploadFailed.
                String url = future.get(60, TimeUnit.SECONDS);
                // Read before the upload and reported as is in onUploadCompleted; File.length
                // gives 0 for a missing file.
                int size = (int) new File(path).length();
                AWSImageManager.UploadObject(url, "video/mp4", "public-read", new File(path), (current, total) -> {
                    // Computed in long so 100 × current cannot overflow int: 5242880 of 20971520
                    // bytes gives 25; a zero total reports 100.
                    main.post(() -> listener.onProgress(total == 0 ? 100 : (int) (100L * current / total)));
                    return true;
                });
                main.post(() -> listener.onUploadCompleted(key, size));
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null.
                main.post(() -> listener.onUploadFailed(String.valueOf(e.getMessage())));
            } finally {
                // The queue is still null if building the request threw before it was created.
                if (queue != null) {
                    queue.stop();
                }
            }
        }).start();
    }
}
