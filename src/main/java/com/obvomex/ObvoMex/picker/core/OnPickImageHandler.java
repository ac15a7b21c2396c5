package com.obvomex.ObvoMex.picker.core;

/**
 * Receives the file a picker strategy picked, or the message of its error.
 */
public interface OnPickImageHandler {
    void onPickImageFile(String filePath);

    void onPickError(String message);
}
