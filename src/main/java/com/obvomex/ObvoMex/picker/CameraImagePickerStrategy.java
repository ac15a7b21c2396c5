package com.obvomex.ObvoMex.picker;

/**
 * A strategy that takes a photo with the camera: the pickers' launchers send its crop request
 * to the overlay or crop screen.
 */
public abstract class CameraImagePickerStrategy implements ImagePickerStrategy {
}
