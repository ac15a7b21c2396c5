/*
 * Builds the portfolio's multi-choice picker, a MultiphotoImagePicker holding five strategies:
 * camera photo with cropping, photo library, camera video with trimming, video library and
 * documents. It is assembled the same way as the discussion picker: the camera strategies get
 * output-file generators that also write each new URI into static fields of
 * MultiphotoDiscussionFragment, so both pickers share those fields and the later file creation
 * overwrites the earlier value. pick enforces a 20-file limit, onActivityResult forwards results
 * to the wrapper, and clear releases some strategies.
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

public class PortfolioGroupImagePicker {

    private final MultiphotoImagePicker imagePicker;

    public MultiphotoImagePicker getImagePicker() {
        return imagePicker;
    }

    private MultiphotoCroppedCameraImagePickerStrategy cameraPickerNew;

    private Context context;
    private MultiImagePickerStrategy galleryPicker;
    private MultiphotoDocPickerStrategy galleryPickerDoc;
    private TrimCameraVideoPickerStrategy cameraPickerVideo;
    private MultiphotoGalleryVideoPickerStrategy galleryPickerVideo;

    /**
     * A separate static counter from the one in MultiphotoGroupImagePicker, shared only by
     * instances of this class; no code here updates it.
     */
    public static int NumberOfMediaFilesSelected = 0;

    public PortfolioGroupImagePicker(final Context context,
                                    OnPickCroppedImageHandler onPickCroppedImageHandler,
                                    OnPickTrimVideoHandler onPickTrimVideoHandler,
                                    PickerLauncher launcher,
                                    ArrayList<AttachmentModel> attachmentModelArrayList) {

        this.context = context;
        imagePicker = new MultiphotoImagePicker(context);
        // The assignment inside each lambda is also its return value, so creating the file and
        // recording it in the fragment happen in one call.
        OutputFileUriGenerator galleryStrategyUriGenerator = () -> MultiphotoDiscussionFragment.galleryImageUri = ImagePicker.generateGroupdFile(context);
        OutputFileUriGenerator trimVideoStrategyUriGenerator2 = () -> MultiphotoDiscussionFragment.galleryVideoUri = ImagePicker.generateGroupdFileVideo(context);
        // This generator writes cameraImagePathUri; the gallery generator passed next writes
        // galleryImageUri.
        cameraPickerNew = new MultiphotoCroppedCameraImagePickerStrategy(context, onPickCroppedImageHandler, new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return MultiphotoDiscussionFragment.cameraImagePathUri = MultiphotoImagePicker.generateAttachmentFileForCamera(context);
            }
        }, galleryStrategyUriGenerator, launcher);
        // Uses the same fixed crop parameters as the discussion picker.
        cameraPickerNew.applyCropParams(568, 320, 568, 320, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPickerNew);
        galleryPicker = new MultiImagePickerStrategy(context, launcher, attachmentModelArrayList);
        // Labels here refer to a library rather than a gallery, unlike the discussion picker,
        // though the strategies are the same.
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_photo_from_library), galleryPicker);

        // This generator writes cameraVideoPathUri; the trim generator writes galleryVideoUri.
        cameraPickerVideo = new TrimCameraVideoPickerStrategy(context, onPickTrimVideoHandler, new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return MultiphotoDiscussionFragment.cameraVideoPathUri = ImagePicker.generateAttachmentVideoFile(context);
            }
        }, trimVideoStrategyUriGenerator2, launcher);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera_video), cameraPickerVideo);
        galleryPickerVideo = new MultiphotoGalleryVideoPickerStrategy(context, launcher);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_video_from_library),  galleryPickerVideo);

        // The document choice is the only one this picker has that MultiphotoGroupImagePicker
        // lacks; it is registered last.
        galleryPickerDoc = new MultiphotoDocPickerStrategy(context, launcher);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery_doc),  galleryPickerDoc);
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
     * Resets only the camera photo and camera video strategies.
     */
    public void resetImagePath() {
        this.cameraPickerNew.setImagePath();
        this.cameraPickerVideo.setVideoUri();
    }

    public void pick(boolean disableCamera) {
        // Example: a count of 20 shows the max-files toast and skips the chooser; 19 opens it.
        if (NumberOfMediaFilesSelected < 20){
            imagePicker.pick(disableCamera);
        }
        else{
            Toast.makeText(context, R.string.error_max_files_selected, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results straight to the wrapper without checking request codes.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The wrapper, camera photo and gallery image strategies are cleared; the video and document
     * strategies are not.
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
