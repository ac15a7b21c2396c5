package com.obvomex.ObvoMex.picker;

import android.net.Uri;
import android.os.Bundle;

/**
 * A picker strategy that crops what it picks.
 */
public interface CroppedImagePickerStrategy extends ImagePickerStrategy {
    void crop(Uri imageUri, Uri profileImageUri, Bundle cropParams);

    void applyCropParams(int aspectX, int aspectY, int outputX, int outputY, boolean scaleUpIfNeeded);
}
