/*
 * Sends a file or stream to a presigned URL with one HTTP PUT, carrying the MIME type and the
 * x-amz-acl header, and throws IOException unless the server answers with a 2xx status. The File
 * overload opens the stream, hands it to the stream overload and closes it after.
 */
package com.obvomex.ObvoMex.utils;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts a file to a presigned upload URL; MultiphotoAWSImageManager's uploads and the course assignments use it.
 */
public class AWSImageManager {

    public static void UploadObject(String presignedUrl, String mimeType, String acl, InputStream is, IoUtils.CopyListener listener) throws IOException {
        URL url = new URL(presignedUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", mimeType);
        connection.setRequestProperty("x-amz-acl", acl);
        connection.setRequestMethod("PUT");

        connection.connect();

        try {
            // The listener is told of the bytes as they are copied, so callers can show upload
            // progress.
            IoUtils.copyStream(is, connection.getOutputStream(), listener);
        } finally {
            IoUtils.closeSilently(connection.getOutputStream());
        }
        // Any 2xx status counts as success: 200 or 204 returns, while 403 or 500 throws.
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            throw new IOException("Upload failed with HTTP status " + responseCode);
        }

    }

    public static void UploadObject(String presignedUrl, String mimeType, String acl, File file, IoUtils.CopyListener listener) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            UploadObject(presignedUrl, mimeType, acl, is, listener);
        } finally {
            // The stream is closed even when the upload throws. The stream overload does not close
            // the stream it is given, so its caller must close it.
            IoUtils.closeSilently(is);
        }
    }
}
