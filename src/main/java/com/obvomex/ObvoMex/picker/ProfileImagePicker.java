package com.obvomex.ObvoMex.picker;

import android.net.Uri;

/**
 * The files of one single-image pick (a profile thumb or background, a self-publish photo) that the
 * picker launchers route to the crop screen: the camera's shot and the file it is cropped to, and the
 * gallery's pick and its cropped copy. Each is null until that pick is made.
 */
public class ProfileImagePicker {

    private Uri profileImageUri;
    private Uri imageUri;
    private Uri imageUriGallery;
    private Uri croppedImageUriGallery;

    public Uri getProfileImageUri() {
        return profileImageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getImageUriGallery() {
        return imageUriGallery;
    }

    public Uri getCroppedImageUriGallery() {
        return croppedImageUriGallery;
    }
}
