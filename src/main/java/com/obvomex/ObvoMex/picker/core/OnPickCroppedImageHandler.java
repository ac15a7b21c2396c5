package com.obvomex.ObvoMex.picker.core;

/**
 * Also receives the file of a picked image once it is cropped.
 */
public interface OnPickCroppedImageHandler extends OnPickImageHandler {
    void onPickCroppedImageFile(String filePath);
}
