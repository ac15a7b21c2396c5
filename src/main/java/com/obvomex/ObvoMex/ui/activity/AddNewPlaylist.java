package com.obvomex.ObvoMex.ui.activity;

import com.obvomex.ObvoMex.picker.ProfileImagePicker;

/**
 * A screen that adds a playlist; the picker launchers read the pick of its thumbnail image.
 */
public class AddNewPlaylist extends BaseActivity {

    private final ProfileImagePicker thumbImagePicker = new ProfileImagePicker();

    public ProfileImagePicker getThumbImagePicker() {
        return thumbImagePicker;
    }
}
