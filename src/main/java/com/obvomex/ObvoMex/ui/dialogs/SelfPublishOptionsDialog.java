package com.obvomex.ObvoMex.ui.dialogs;

import androidx.fragment.app.DialogFragment;

import com.obvomex.ObvoMex.picker.ProfileImagePicker;

/**
 * A self-publish dialog; the picker launchers read the pick of its photo.
 */
public class SelfPublishOptionsDialog extends DialogFragment {

    private final ProfileImagePicker spPhotoImagePicker = new ProfileImagePicker();

    public ProfileImagePicker getSpPhotoImagePicker() {
        return spPhotoImagePicker;
    }
}
