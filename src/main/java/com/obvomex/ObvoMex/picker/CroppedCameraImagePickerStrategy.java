package com.obvomex.ObvoMex.picker;

/**
 * A camera strategy that crops the photo it takes.
 */
public abstract class CroppedCameraImagePickerStrategy extends CameraImagePickerStrategy implements CroppedImagePickerStrategy {
}
