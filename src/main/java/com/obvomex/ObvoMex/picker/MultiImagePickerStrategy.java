/*
 * Opens the app's own image gallery and passes it the paths of attachments already chosen, so they
 * can be preselected. The picked images are not read here: onActivityResult and onHandleData are
 * empty, so the hosting activity must handle request code 1011 itself. pick casts the stored
 * context to Activity, so it must be called before clear and with an Activity context. Only the
 * active flag is saved and restored across state changes.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvomex.ObvoMex.enums.AttachmentTypeEnum;
import com.obvomex.ObvoMex.imagepicker.activity.ImageGalleryActivity;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

import java.util.ArrayList;

public class MultiImagePickerStrategy implements ImagePickerStrategy {

    /**
     * Public so the host can recognise this result, since this class ignores it.
     */
    public static final int ACTIVITY_REQUEST_IMAGE = 1011;
    protected Context context;
    protected boolean active = false;
    protected PickerLauncher launcher;
    private ArrayList<AttachmentModel> selectedAttachmentList;

    public MultiImagePickerStrategy(Context context, PickerLauncher launcher, ArrayList<AttachmentModel> selectedAttachmentList) {
        super();
        this.context = context;
        this.selectedAttachmentList = selectedAttachmentList;
        this.launcher = launcher;

    }

    @Override
    public void pick() {
        this.active = true;
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("selected_image_list", getImagePathList());
        ((Activity) context).startActivityForResult(intent, ACTIVITY_REQUEST_IMAGE);
    }

    /**
     * Collects the actual paths of IMAGE attachments whose id is null, in list order. For example,
     * an image with no id at "/a.jpg", an image with id "5" and a video give ["/a.jpg"].
     */
    private ArrayList<String> getImagePathList() {
        ArrayList<String> imageList = new ArrayList<>();
        for (int i = 0; i < selectedAttachmentList.size(); i++) {
            if (selectedAttachmentList.get(i).getAttachmentType() == AttachmentTypeEnum.IMAGE) {
                if (selectedAttachmentList.get(i).getId() == null)
                    imageList.add(selectedAttachmentList.get(i).getActualPath());
            }
        }
        return imageList;
    }

    @Override
    public boolean waiting() {
        return this.active;
    }

    @Override
    public void saveState(Bundle toSave) {
        toSave.putBoolean("gallery_imagepicker_active", this.active);
    }

    @Override
    public void restoreState(Bundle toRestore) {
        // A null bundle leaves the current flag as it is.
        if (toRestore != null)
            this.active = toRestore.getBoolean("gallery_imagepicker_active");
    }

    @Override
    public void onHandleData(Uri data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void clear() {

        // Wipe out all non-serializable fields
        this.context = null;
        // The attachment list is not cleared, but pick needs the context and cannot run after
        // this.
        this.launcher = null;
    }
}
