/*
 * Uploads local files to S3 from a background JobIntentService and reports the outcome by
 * broadcast. The static helpers pack the file path, the S3 key, the imageType ordinal and a delete
 * flag into an Intent and enqueue it. onHandleWork unpacks that Intent on the worker thread and
 * sends both images and attachments through uploadS3. uploadS3 gets an upload URL through a Volley
 * S3KeyRequest and waits for it on a RequestFuture. It then hands the file to UploadObject and
 * broadcasts a completed or failed Intent carrying the key, the type ordinal and the public https
 * URL.
 */
package com.obvomex.ObvoMex.utils;

import static com.obvomex.ObvoMex.utils.AWSImageManager.UploadObject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.request.volley.S3KeyRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Upload Attachment and Image
 */
public class MultiphotoAWSImageManager extends JobIntentService {

    public static final String TAG = "MultiphotoAWSImageManager";

    /**
     * Actions of the work Intents this service accepts and of the broadcasts it sends; failures of
     * images and attachments alike go out as ACTION_UPLOAD_IMAGE_FAILED.
     */
    public static final String ACTION_UPLOAD_IMAGE = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE";
    public static final String ACTION_UPLOAD_IMAGE_COMPLETED = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_COMPLETED";
    public static final String ACTION_UPLOAD_IMAGE_FAILED = "com.obvomex.ObvoMex.intent.action.UPLOAD_IMAGE_FAILED";
    public static final String ACTION_UPLOAD_ATTACHMENT = "com.obvomex.ObvoMex.intent.action.UPLOAD_ATTACHMENT";
    public static final String ACTION_UPLOAD_ATTACHMENT_COMPLETED = "com.obvomex.ObvoMex.intent.action.UPLOAD_ATTACHMENT_COMPLETED";


    /**
     * Keys used both in enqueued work Intents and in result broadcast bundles; FILE_SIZE holds an
     * int, FILE_HEIGHT and FILE_WIDTH hold strings.
     */
    public static final String EXTRA_IMG_AMZ_KEY = "amz_img_key";
    public static final String EXTRA_IMG_PATH = "img_path";
    public static final String EXTRA_IMAGE_TYPE = "imageType";
    public static final String EXTRA_DELETE_FILE_ON_COMPLETE = "file_delete_on_complete";
    public static final String EXTRA_IMAGE_URL = "imageUrl";
    public static final String FILE_SIZE = "filesize";
    public static final String FILE_HEIGHT = "fileheight";
    public static final String FILE_WIDTH = "filewidth";
    public static final String EXTRA_ERROR_MESSAGE = "error_response";

    public static final String HEADER_COMMUNITY = "X-Afty-Community";

    private RequestQueue requestQueue;


    /**
     * Travels through Intents and broadcasts as its ordinal and is rebuilt with values()[n], so
     * receivers depend on this declaration order.
     */
    public enum imageType {

        PROFILE_BG,
        PROFILE_THUMB,
        PROFILE_ORIGINAL,
        SELF_PUBLISH_AUDIO_THUMB,
        SELF_PUBLISH_VIDEO_THUMB,
        SELF_PUBLISH_PHOTO_THUMB,
        SELF_PUBLISH_PHOTO_LARGE,
        SELF_PUBLISH_AUDIO,
        SELF_PUBLISH_VIDEO,
        FORUM_POST_IMAGE_THUMB,
        FORUM_POST_IMAGE_ORIGINAL,
        FORUM_POST_FINAL_ATTACHMENT,
        FORUM_POST_FINAL_VIDEO,
        FORUM_POST_NON_FINAL_VIDEO,
        FORUM_POST_VIDEO_THUMB,
        FORUM_POST_VIDEO,
        OTHERS

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Volley.newRequestQueue starts the queue's dispatcher threads, which the blocking
        // future.get in uploadS3 relies on while the work thread waits.
        requestQueue = Volley.newRequestQueue(getApplicationContext(), AppUtils.getHurlStackObject(getApplicationContext(), 0));
    }

    @Override
    public void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Every overload below ends in uploadImage(Context, ...) with AppDelegate's context; they
     * differ only in defaults, OTHERS when no type is given and no deletion when no flag is given.
     */
    public static void uploadImageForId(String filePath, String uploadPath, boolean deleteFile) {
        uploadImageForId(filePath, uploadPath, deleteFile, imageType.OTHERS);
    }

    public static void uploadImageForId(String filePath, String uploadPath, boolean deleteFile, imageType currentImagetype) {
        uploadImage(AppDelegate.getInstance().getContext(), filePath, uploadPath, deleteFile, currentImagetype);
    }

    public static void uploadImageFullForId(String filePath, String uploadPath, imageType currentImagetype) {
        uploadImageFullForId(filePath, uploadPath, false, currentImagetype);
    }

    public static void uploadImageFullForId(String filePath, String uploadPath, boolean deleteFile) {
        uploadImageFullForId(filePath, uploadPath, deleteFile, imageType.OTHERS);
    }

    public static void uploadImageFullForId(String filePath, String uploadPath, boolean deleteFile, imageType currentImagetype) {
        uploadImage(AppDelegate.getInstance().getContext(), filePath, uploadPath, deleteFile, currentImagetype);

    }

    public static void uploadImageThumbForId(String filePath, String uploadPath, imageType currentImagetype) {
        uploadImage(AppDelegate.getInstance().getContext(), filePath, uploadPath, currentImagetype);
    }


    public static void uploadImage(Context context, String filePath, String uploadPath, imageType currentImageType) {
        uploadImage(context, filePath, uploadPath, false, currentImageType);
    }

    public static void uploadVideoFullForId(String filePath, String uploadPath, imageType currentImageType) {
        // Only the S3 key gets the suffix, e.g. posts/7 becomes posts/7.mp4; the content type is
        // still guessed from filePath, and the local file is kept.
        uploadImage(AppDelegate.getInstance().getContext(), filePath, String.format("%s.mp4", uploadPath), currentImageType);
    }


    public static void uploadImage(Context context, String filePath, String uploadPath, boolean deleteOnComplete, imageType currentImageType) {

        Intent intent = new Intent(context, MultiphotoAWSImageManager.class);
        intent.setAction(ACTION_UPLOAD_IMAGE);
        intent.putExtra(EXTRA_IMG_AMZ_KEY, uploadPath);
        intent.putExtra(EXTRA_IMG_PATH, filePath);
        intent.putExtra(EXTRA_IMAGE_TYPE, currentImageType.ordinal());
        intent.putExtra(EXTRA_DELETE_FILE_ON_COMPLETE, deleteOnComplete);

        // Returns at once; the upload runs later on the worker thread and callers learn the result
        // only from the broadcasts.
        enqueueWork(context, intent);

    }


    /**
     * No delete flag is put here, so onHandleWork reads false and the file is kept; a failure
     * broadcast reports imageType OTHERS.
     */
    public static void uploadAttachment(Context context, String filePath, String uploadPath) {

        Intent intent = new Intent(context, MultiphotoAWSImageManager.class);
        intent.setAction(ACTION_UPLOAD_ATTACHMENT);
        intent.putExtra(EXTRA_IMG_AMZ_KEY, uploadPath);
        intent.putExtra(EXTRA_IMG_PATH, filePath);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // Intents with a null or unrecognised action are dropped without any broadcast; actions
        // are compared ignoring case.
        if (intent != null) {

            final String action = intent.getAction();
            if (action != null) {

                if (action.equalsIgnoreCase(ACTION_UPLOAD_IMAGE)) {

                    uploadImage(intent.getStringExtra(EXTRA_IMG_PATH), intent.getStringExtra(EXTRA_IMG_AMZ_KEY), intent.getIntExtra(EXTRA_IMAGE_TYPE, imageType.OTHERS.ordinal()), intent.getBooleanExtra(EXTRA_DELETE_FILE_ON_COMPLETE, false));
                } else if (action.equalsIgnoreCase(ACTION_UPLOAD_ATTACHMENT)) {

                    uploadAttachment(intent.getStringExtra(EXTRA_IMG_PATH), intent.getStringExtra(EXTRA_IMG_AMZ_KEY), intent.getBooleanExtra(EXTRA_DELETE_FILE_ON_COMPLETE, false));
                }


            }
        }
    }

    private synchronized void uploadImage(String filePath, String uploadPath, int imagetypeOrdinal, boolean deleteFile) {

        // values()[ordinal] throws ArrayIndexOutOfBoundsException for an ordinal outside the enum,
        // and nothing here catches it.
        uploadS3(filePath, uploadPath, ACTION_UPLOAD_IMAGE_COMPLETED, deleteFile, imageType.values()[imagetypeOrdinal]);
    }

    private synchronized void uploadAttachment(String filePath, String uploadPath, boolean deleteFile) // 600,500
    {
        // A null or empty path ends the work silently: no request is made and no broadcast is
        // sent.
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        // Attachments skip dimension probing and always report height 600 and width 500, even for
        // JPEG files.
        uploadS3(filePath, uploadPath, ACTION_UPLOAD_ATTACHMENT_COMPLETED, deleteFile, imageType.OTHERS, "600", "500");
    }

    private synchronized void uploadS3(final String filePath, final String uploadPath, final String successType, boolean deleteFile, imageType currentImageType) {

        String height = "600";
        String width = "500";


        // Only a path ending in lowercase .jpg is probed, so photo.JPG or photo.jpeg keep 600 and
        // 500, as does a probe that throws.
        if (filePath.endsWith(".jpg")) {

            try {

                int[] size = ExtentionsKt.getImageDimension(filePath);
                height = String.valueOf(size[0]);
                width = String.valueOf(size[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        uploadS3(filePath, uploadPath, successType, deleteFile, currentImageType, height, width);
    }


    /**
     * Runs two steps in order on the worker thread, getting an upload URL for uploadPath and then
     * sending the bytes to it; a success or failure broadcast follows unless the copy listener
     * never sees completion or setup throws before the request is queued.
     */
    private synchronized void uploadS3(final String filePath, final String uploadPath, final String successType, boolean deleteFileOnCompletion, final imageType imageType, String height, String width) {
        try {
            // The content type follows the file extension; unknown extensions are sent as video/mp4.
            String contentType = HttpURLConnection.guessContentTypeFromName(filePath.toLowerCase(Locale.ROOT));
            // Lower-casing first lets PHOTO.JPG map the same way as photo.jpg.
            if (contentType == null) {
                contentType = "video/mp4";
            }


            // The same content type and public-read ACL set here are passed again to UploadObject
            // below.
            RequestBuilder.S3KeyBuilder builder = RequestBuilder.getS3KeyBuilder();
            builder.setContentType(contentType);
            builder.setAcl("public-read");
            builder.setKey(uploadPath);
            builder.setHeaderParameter(HEADER_COMMUNITY, Constants.DEFAULT_COMMUNITY_ID);
            builder.setCloudFlareFlag();

            // The future is both success and error listener, so Volley errors surface as an
            // exception from future.get, not through errorListener.
            RequestFuture<String> future = RequestFuture.newFuture();
            S3KeyRequest request = S3KeyRequest.createS3KeyRequest(builder, future, future);


            final String finalHeight = height;
            final String finalWidth = width;

            // Not registered with Volley; the catch blocks below call it by hand to build the
            // failure broadcast.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Send Failure Broadcast
                    String errMsg = "Default Error Msg.";
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        // The server's error body, decoded with the platform default charset,
                        // replaces the fixed default text.
                        errMsg = new String(error.networkResponse.data);
                    }
                    Bundle extras = new Bundle(1);
                    extras.putInt(EXTRA_IMAGE_TYPE, imageType.ordinal());
                    extras.putString(EXTRA_IMG_AMZ_KEY, uploadPath);
                    extras.putString(EXTRA_ERROR_MESSAGE, errMsg);
                    extras.putString(EXTRA_IMAGE_URL, "https://" + AppUtils.getS3BucketURL() + "/" + uploadPath);
                    sendBroadcast(new Intent(MultiphotoAWSImageManager.ACTION_UPLOAD_IMAGE_FAILED).putExtras(extras));

                }
            };

            requestQueue.add(request);

            try {

                // Waits at most 60 seconds; a timeout, interruption or request error throws into
                // the outer catch. The returned string is used as the upload URL.
                String url = future.get(60, TimeUnit.SECONDS);

                try {

                    // One-element array so the anonymous listener can write to it; -1 means
                    // completion was never seen.
                    final int[] copiedTotal = {-1};
                    UploadObject(url, contentType, "public-read", new File(filePath), new IoUtils.CopyListener() {
                        @Override
                        public boolean onBytesCopied(int current, int total) {

                            // The total is recorded once the copied count reaches it. Success is
                            // broadcast after UploadObject returns. FILE_SIZE carries that total.
                            if (current >= total) {
                                copiedTotal[0] = total;
                            }

                            return true;
                        }


                    });

                    // If copying ended without reaching the total and without an IOException,
                    // nothing is broadcast; a total of 0 still passes and reports size 0.
                    if (copiedTotal[0] >= 0) {

                        // Send Broadcast
                        Bundle extras = new Bundle(1);
                        extras.putString(EXTRA_IMG_AMZ_KEY, uploadPath);
                        extras.putInt(EXTRA_IMAGE_TYPE, imageType.ordinal());
                        extras.putInt(FILE_SIZE, copiedTotal[0]);
                        extras.putString(FILE_HEIGHT, finalHeight);
                        extras.putString(FILE_WIDTH, finalWidth);
                        extras.putString(EXTRA_IMAGE_URL, "https://" + AppUtils.getS3BucketURL() + "/" + uploadPath);

                        // successType is UPLOAD_IMAGE_COMPLETED for images or
                        // UPLOAD_ATTACHMENT_COMPLETED for attachments.
                        sendBroadcast(new Intent(successType).putExtras(extras));
                    }

                } catch (IOException e) {
                    // Wrapping in a VolleyError gives every failure the same handling; with no
                    // networkResponse the default message is sent.
                    errorListener.onErrorResponse(new VolleyError(e));
                }

            } catch (Exception exception) {
                // Catches what future.get throws (timeout, interruption, execution errors) and any
                // runtime error from UploadObject or the success broadcast.
                errorListener.onErrorResponse(new VolleyError(exception));
            } finally {

                // Runs after success and failure alike, so a failed upload cannot be retried from
                // the same path; delete's result is ignored.
                if (deleteFileOnCompletion) {
                    new File(filePath).delete();
                }
            }
        } catch (Exception exception) {
            // Reached only when building the request throws; then no broadcast is sent and the
            // file is not deleted even when the flag is set.
            exception.printStackTrace();
        }
    }



    /**
     * Convenience method to enqueue work in to this service.
     */
    private static void enqueueWork(Context context, Intent intent) {
        // Every enqueue uses job id 100, since JobIntentService needs one fixed id per service
        // class.
        enqueueWork(context, MultiphotoAWSImageManager.class, 100, intent);

    }

}
