package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.io.File;

/**
 * Launches the device camera to record a video and reports the generated output path to the
 * OnPickImageHandler.
 */
public class CameraVideoPickerStrategy implements ImagePickerStrategy
{

    // Holds the logger tag for this class
  private static final String TAG = CameraImagePickerStrategy.class.getSimpleName() ;

    // Holds the activity request code to use when calling startActivityForResult
    protected static final int ACTIVITY_REQUEST_VIDEO = 3002 ;

    // Holds the context used
    protected Context context ;

    // Holds the image picker delegate that will accept callbacks
    protected OnPickImageHandler pickImageDelegate ;

    // Holds if we are already waiting for an image to be picked
    protected boolean active = false ;

    // Holds the image launcher that will be used to pick images
    protected PickerLauncher launcher ;

    // Holds the FileNameGenerator used to generate file names
    private OutputFileUriGenerator fileUriGenerator ;

    // Holds the image uri saved while we are waiting for the image to return
    private Uri imageUri ;

    public static String uri;


    /**
     * Creates a new strategy that will allow launching the camera to record a video
     *
     * @param context
     * @param pickImageDelegate
     * @param fileUriGenerator
     * @param launcher
     */
    public CameraVideoPickerStrategy(Context context,
                                     OnPickImageHandler pickImageDelegate,
                                     OutputFileUriGenerator fileUriGenerator,
                                     PickerLauncher launcher)
    {

        super() ;

        // Store the context
        this.context = context ;

        // Store the delegate that will handle each image picked
        this.pickImageDelegate = pickImageDelegate ;

        // Store generator for filenames
        this.fileUriGenerator = fileUriGenerator ;

        // Store the picker launcher
        this.launcher = launcher ;
    }

    /**
     * @see ImagePickerStrategy#pick()
     */
    @Override
    public void pick()
    {

        // Say we are waiting
        this.active = true ;

        // Generate a filename for the image
        imageUri = fileUriGenerator.generateFile() ;

        // Create an intent for taking a video
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE) ;

        // Tell the camera where to write the recorded video
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri) ;

        // Explicitly say that we don't want the data returned in the result
        intent.putExtra("return-data", false) ;
        intent.resolveActivity(this.context.getPackageManager()) ;

        // Start this activity
        try
        {
            // With no app to handle capture, active is reset so waiting() does not report a pick
            // that never started.
            this.launcher.pick(intent, ACTIVITY_REQUEST_VIDEO) ;
        }
        catch (ActivityNotFoundException e)
        {

            // We were not able to pick an image - no program installed on device
            this.active = false ;

        }
    }

    /**
     * On API 30 and above, returns true only when all-files access is granted. Otherwise it shows
     * a dialog that opens the settings screen and returns false, so the caller has to check again
     * after the user comes back. Below API 30, and on any exception, it returns true.
     */
    public boolean enableMediaStorage() {

        try {
            if (Build.VERSION.SDK_INT >= 30){

                if (Environment.isExternalStorageManager()){

                    return true;
                } else {

                    new AlertDialog.Builder(context)
                            .setMessage("Enable Permission (Allow Management OF All Files )")
                            .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    context.startActivity(intent);
                                }
                            })
                            .show();
                    return false;
                }
            } else {
                return true;
            }
        }catch (Exception e){
            return true;
        }
    }

    /**
     * Returns the path of the uri generated by pick(), or null before pick() or after
     * setVideoUri().
     */
    public String getVideoUri() {

        if (this.imageUri != null) return this.imageUri.getPath() ;
        else return null ;
    }
    /**
     * Forgets the generated uri so getVideoUri() returns null until the next pick().
     */
    public void setVideoUri(){
        this.imageUri = null ;
    }
    /**
     * @see ImagePickerStrategy#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Also accepts request codes that AppUtils reports as an encoded form of
        // ACTIVITY_REQUEST_VIDEO.
        if (requestCode == ACTIVITY_REQUEST_VIDEO || AppUtils.isEncodedRequestCode(requestCode,ACTIVITY_REQUEST_VIDEO)) {

            // Cleared before the result code is checked, so a cancelled recording also ends the
            // wait.
            active = false;
            // If the activity was successful
            if (resultCode == Activity.RESULT_OK) {
                // Handle the data if it looks like the activity succeeded
                onHandleData(imageUri);
                if (TrimCameraVideoPickerStrategy.uri != null) {
                    File videofile = new File(imageUri.toString());
                    long length = videofile.length();
                }
            } else {

                // Otherwise, return an error message
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_video_error));
            }
        }
    }

    /**
     * @see ImagePickerStrategy#onHandleData(Uri)
     */
    @Override
    public void onHandleData(Uri data)
    {

        // Get the video we just recorded
        String imageUri = data.getPath() ;

        // Pass it back to the handler
        this.pickImageDelegate.onPickImageFile(imageUri) ;
    }

    /**
     * @see ImagePickerStrategy#waiting()
     */
    @Override
    public boolean waiting()
    {

        // True from pick() until a matching result arrives or the launch fails.
        return this.active ;
    }

    /**
     * @see ImagePickerStrategy#saveState(Bundle)
     */
    @Override
    public void saveState(Bundle toSave)
    {

        // Store the image uri
        if (this.imageUri != null) toSave.putParcelable("camera_imagepicker_imageUri", this.imageUri) ;

        // Remember if we are waiting
        toSave.putBoolean("camera_imagepicker_active", this.active) ;
    }

    /**
     * @see ImagePickerStrategy#restoreState(Bundle)
     */
    @Override
    public void restoreState(Bundle toRestore)
    {

        // A null bundle on a fresh start leaves the fields as they are. These keys are the same
        // ones MultiphotoCameraImagePickerStrategy uses.
        if (toRestore != null)
        {
            // Restore the video uri and the waiting state
            this.imageUri = toRestore.getParcelable("camera_imagepicker_imageUri") ;
            // A missing key reads as false.
            this.active = toRestore.getBoolean("camera_imagepicker_active") ;
        }
    }

    /**
     * @see ImagePickerStrategy#clear()
     */
    @Override
    public void clear()
    {

        // Wipe out all non-serializable fields
        this.context = null ;
        // After clear() the strategy can no longer pick or deliver results, since these fields are
        // null.
        this.pickImageDelegate = null ;
        this.fileUriGenerator = null ;
        this.launcher = null ;
    }





}
