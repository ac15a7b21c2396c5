package com.obvomex.ObvoMex.picker;

/**
 * A strategy that picks a photo from the gallery: the pickers' launchers send its crop request
 * to the overlay or crop screen.
 */
public abstract class GalleryImagePickerStrategy implements ImagePickerStrategy {
}
