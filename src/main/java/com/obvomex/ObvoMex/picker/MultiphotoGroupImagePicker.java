/*
 * Builds one multi-choice media picker for the discussion screen from four strategies: camera
 * photo with cropping, multi-image gallery, camera video with trimming and gallery video, each
 * registered in a MultiphotoImagePicker under a resource label. The output-file generators given
 * to the camera strategies also store each new URI in static fields of
 * MultiphotoDiscussionFragment, so that fragment can read the paths back. Callers open the picker
 * with pick, pass activity results to onActivityResult, read camera outputs through getImageUri
 * and getVideoUri, and release strategies with clear.
 */
package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;

import java.util.ArrayList;

public class MultiphotoGroupImagePicker {

    private final com.obvomex.ObvoMex.picker.MultiphotoImagePicker imagePicker;

    public com.obvomex.ObvoMex.picker.MultiphotoImagePicker getImagePicker() {
        return imagePicker;
    }

    private MultiphotoCroppedCameraImagePickerStrategy cameraPickerNew;

    private Context context;
    private com.obvomex.ObvoMex.picker.MultiImagePickerStrategy galleryPicker;
    private TrimCameraVideoPickerStrategy cameraPickerVideo;
    private MultiphotoGalleryVideoPickerStrategy galleryPickerVideo;

    /**
     * Static, so one count is shared by every instance of this class; nothing here changes it, and
     * pick only reads it against the limit of 20.
     */
    public static int NumberOfMediaFilesSelected = 0;

    public MultiphotoGroupImagePicker(final Context context,
                                    OnPickCroppedImageHandler onPickCroppedImageHandler,
                                    OnPickTrimVideoHandler onPickTrimVideoHandler,
                                    PickerLauncher launcher,
                                    ArrayList<AttachmentModel> attachmentModelArrayList) {

        this.context = context;
        imagePicker = new com.obvomex.ObvoMex.picker.MultiphotoImagePicker(context);
        // Each generator uses an assignment expression, so one call creates the file URI, stores
        // it in the fragment's static field and returns that same value.
        OutputFileUriGenerator galleryStrategyUriGenerator = () -> MultiphotoDiscussionFragment.galleryImageUri = ImagePicker.generateGroupdFile(context);
        OutputFileUriGenerator trimVideoStrategyUriGenerator2 = () -> MultiphotoDiscussionFragment.galleryVideoUri = ImagePicker.generateGroupdFileVideo(context);
        // The camera photo strategy gets two generators: this one writes cameraImagePathUri, and
        // the gallery one writes galleryImageUri.
        cameraPickerNew = new MultiphotoCroppedCameraImagePickerStrategy(context, onPickCroppedImageHandler, new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return MultiphotoDiscussionFragment.cameraImagePathUri = com.obvomex.ObvoMex.picker.MultiphotoImagePicker.generateAttachmentFileForCamera(context);
            }
        }, galleryStrategyUriGenerator, launcher);
        // Fixed crop parameters for the camera photo strategy, set before it is registered.
        cameraPickerNew.applyCropParams(568, 320, 568, 320, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPickerNew);
        galleryPicker = new com.obvomex.ObvoMex.picker.MultiImagePickerStrategy(context, launcher, attachmentModelArrayList);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);

        // Same pattern for video: this generator writes cameraVideoPathUri and the trim generator
        // writes galleryVideoUri.
        cameraPickerVideo = new TrimCameraVideoPickerStrategy(context, onPickTrimVideoHandler, new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return MultiphotoDiscussionFragment.cameraVideoPathUri = ImagePicker.generateAttachmentVideoFile(context);
            }
        }, trimVideoStrategyUriGenerator2, launcher);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera_video), cameraPickerVideo);
        // The gallery video strategy needs only the launcher; it keeps its result in its own
        // fileUri.
        galleryPickerVideo = new MultiphotoGalleryVideoPickerStrategy(context, launcher);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery_video),  galleryPickerVideo);
    }

    public String getVideoUri() {
        return this.cameraPickerVideo.getVideoUri();
    }

    public Uri getImageUri() {
        return this.cameraPickerNew.getImagePath();
    }

    /**
     * Always returns null.
     */
    public Uri getImageUriGallery() {
        return null;
    }

    /**
     * Only the two camera strategies are reset; the gallery strategies keep their state.
     */
    public void resetImagePath() {
        this.cameraPickerNew.setImagePath();
        this.cameraPickerVideo.setVideoUri();
    }

    public void pick(boolean disableCamera) {
        // Example: with a count of 19 the picker opens; at 20 or more a short toast appears and no
        // chooser opens.
        if (NumberOfMediaFilesSelected < 20){
            imagePicker.pick(disableCamera);
        }
        else{
            Toast.makeText(context, R.string.error_max_files_selected, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result unchanged; this class does no request-code filtering of its own.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the wrapper and the camera photo and gallery image strategies; the two video
     * strategies are not cleared here.
     */
    public void clear() {
        if(this.imagePicker != null) {
            this.imagePicker.clear();
        }
        if(this.cameraPickerNew != null) {
            this.cameraPickerNew.clear();
        }
        if(this.galleryPicker != null) {
            this.galleryPicker.clear();
        }
    }
}
