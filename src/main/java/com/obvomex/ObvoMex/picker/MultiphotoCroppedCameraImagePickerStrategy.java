package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.File;
import java.util.List;

/**
 * Takes a photo through the parent class, then launches a crop activity. It reports the cropped
 * file path taken from the crop result's "typeUri" extra.
 */
public class MultiphotoCroppedCameraImagePickerStrategy extends MultiphotoCameraImagePickerStrategy  implements CroppedImagePickerStrategy {

    // Holds the logger tag
    private static final String TAG = CroppedCameraImagePickerStrategy.class.getSimpleName() ;

    // Holds the response code to return for cropped image return code
    public static final int ACTIVITY_REQUEST_CROP = 3006 ;


    // Holds the image uri saved while we are waiting for the image to return
    private Uri imageUri ;

    // Holds the cropped image uri saved while we are waiting for the image to return
    private Uri profileImageUri ;

    // Holds the cropped image file path and uri type
    private Intent uriData ;


    // Holds the crop parameters
    private Bundle cropParams ;

    // Holds the FileNameGenerator used to generate file names
    private final OutputFileUriGenerator fileUriGenerator;

    // Holds the handler to call when image has been picked
    private final OnPickCroppedImageHandler pickCroppedImageHandler;



    /**
     * Creates a new instance based on input values. Values can be null
     *
     * @param context
     * @param pickCroppedImageHandler
     * @param fileUriGenerator
     * @param mediaStorageFileUriGenerator
     * @param launcher
     */
    public MultiphotoCroppedCameraImagePickerStrategy(Context context, OnPickCroppedImageHandler pickCroppedImageHandler, OutputFileUriGenerator fileUriGenerator, OutputFileUriGenerator mediaStorageFileUriGenerator, PickerLauncher launcher)
    {

        // Store variables
        super (context, pickCroppedImageHandler, fileUriGenerator, launcher);



        // This class's own generator is the media-storage one. The parent keeps the generator for
        // the camera output separately.
        this.fileUriGenerator = mediaStorageFileUriGenerator;

        this.pickCroppedImageHandler = pickCroppedImageHandler;
    }

    /**
     * @see MultiphotoCameraImagePickerStrategy#onActivityResult(int,
     *      int, android.content.Intent)
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Must be set before the super call, because super delivers a successful capture to
        // onHandleData, which reads uriData to choose profileImageUri.
        this.uriData = data;

        // Handle the basic activity result stuff (including calling handle data since we have a uri)
        super.onActivityResult(requestCode, resultCode, data);

        this.uriData = data;

        // If I am the one receiving the callback...
        // Else if the call returned a cropped image and the image was picked successfully
        if (requestCode == ACTIVITY_REQUEST_CROP || AppUtils.isEncodedRequestCode(requestCode,ACTIVITY_REQUEST_CROP))
        {
            // We are no longer waiting
            active = false ;

            // If the activity was successful
            if (resultCode == Activity.RESULT_OK)
            {
                // A successful crop result must carry a "typeUri" array with the file path at
                // index 1.
                String[] filePathArray = data == null ? null : data.getStringArrayExtra("typeUri");
                if (filePathArray == null || filePathArray.length < 2)
                {
                    pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
                    return ;
                }
                String filePath = filePathArray[1];

                // Replaces the leading "/name" with the external storage root, so "/name/Pictures/a.jpg"
                // becomes for example "/storage/emulated/0/Pictures/a.jpg".
                if(filePath.startsWith("/name/"))
                    filePath = Environment.getExternalStorageDirectory().getPath() + filePath.substring("/name".length());

                // Handle the data if it looks like the activity succeeded
                this.pickCroppedImageHandler.onPickCroppedImageFile(filePath) ;
            }
            else
            {

                // Otherwise, return an error message
               pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }




        // If I am the one receiving the callback...
        // Else if the call returned a cropped image and the image was picked successfully
        if (requestCode == 1096)
        {
            // We are no longer waiting
            active = false ;

            // If the activity was successful
            if (resultCode == Activity.RESULT_OK)
            {

                // Same result contract as the ACTIVITY_REQUEST_CROP branch: "typeUri" with the
                // path at index 1.
                String[] filePathArray = data == null ? null : data.getStringArrayExtra("typeUri");
                if (filePathArray == null || filePathArray.length < 2)
                {
                    pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
                    return ;
                }
                String filePath = filePathArray[1];

                // Same "/name/" to external-storage-root rewrite as above.
                if(filePath.startsWith("/name/"))
                    filePath = Environment.getExternalStorageDirectory().getPath() + filePath.substring("/name".length());

                // Handle the data if it looks like the activity succeeded
                this.pickCroppedImageHandler.onPickCroppedImageFile(filePath) ;
            }
            else
            {
                // Otherwise, return an error message
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }

    }

    /**
     * @see MultiphotoCameraImagePickerStrategy#onHandleData(Uri)
     */
    @Override
    public void onHandleData(Uri data)
    {

        // Handle the data as a basic image result (for returning image file for low level caller)
        super.onHandleData(data) ;

        // Indicate I am waiting
        this.active = true ;

        // With no media-storage generator, the captured uri itself is kept as the image to crop.
        this.imageUri = this.fileUriGenerator == null ? data : this.fileUriGenerator.generateFile();

        // When the result carried "typeUri", the crop target is that file exposed through the file
        // provider. Otherwise it is the captured uri.
        this.profileImageUri = uriData != null && uriData.getStringArrayExtra("typeUri")!=null ? AppUtils.getFileProviderUri(context,new File(uriData.getStringArrayExtra("typeUri")[1])): data;;
        // Create an intent for cropping the image
        Intent intent = new Intent("com.android.camera.action.CROP") ;
        Log.d("DoubleCheck"," croppedcamaera on handle");
        // The crop intent is launched with code 1096. Its result is handled by the 1096 branch of
        // onActivityResult.
        this.launcher.pick(intent, 1096) ;
    }


    /**
     * @see CroppedImagePickerStrategy#crop(android.net.Uri, android.net.Uri, android.os.Bundle)
     */
    @Override
    public void crop(Uri imageUri, Uri profileImageUri, Bundle cropParams)
    {

        // Create an intent for cropping the image
        Intent intent = new Intent("com.android.camera.action.CROP") ;

        // Make it operate on type image
        intent.setType("image/*") ;
        // Passes the caller's "typeUri" on so the crop activity can return it in the same shape.
        if (uriData != null && uriData.getStringArrayExtra("typeUri")!=null) {
            intent.putExtra("typeUri",uriData.getStringArrayExtra("typeUri"));

        }

        // Get a list of apps that can crop
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0) ;

        // Grant read and write access to the uris
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) ;

        // Add in the crop parameters
        cropParams.putParcelable(MediaStore.EXTRA_OUTPUT, profileImageUri);

        // cropParams must already be set by applyCropParams or restoreState before crop() is
        // called.
        intent.setData(imageUri) ;
        intent.putExtras(cropParams) ;



        // Create a copy of the intent
        Intent i = new Intent(intent) ;

        // Without an app that crops there is nothing to start
        if (list.isEmpty()) return ;

        // If we found resolution info for the activity...
        ResolveInfo res = list.get(0) ;
        // Prefers an activity whose package starts with "com.android.gallery" and grants it read
        // and write access to profileImageUri. Otherwise the first resolved activity is used.
        if (!list.isEmpty())
        {

            // If we have resolution info
            for(final ResolveInfo info : list)
            {
                try
                {


                    // If this is the gallery crop app
                    if (info.activityInfo.packageName.startsWith("com.android.gallery"))
                    {

                        // Set the resolve info to this one
                        res = info ;

                        // Grant full uri rights to this package
                        context.grantUriPermission(info.activityInfo.packageName, profileImageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) ;

                        // Break out of the list
                        break ;
                    }
                }
                catch (NullPointerException e)
                {

                    // Log the exception
                    L.e(TAG, e) ;
                }

            }
        }

        // Configure the component for the real intent
        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name)) ;
        try
        {
            if (uriData != null && uriData.getStringArrayExtra("typeUri")!=null) {
                i.putExtra("typeUri",uriData.getStringArrayExtra("typeUri"));

            }
            // The explicit component sends the intent straight to the chosen app. Its result comes
            // back with ACTIVITY_REQUEST_CROP.
            launcher.pick(i, ACTIVITY_REQUEST_CROP) ;
        }
        catch (ActivityNotFoundException e)
        {

            // Log the exception
            L.e(TAG, e) ;
        }
    }

    /**
     * @see CroppedImagePickerStrategy#applyCropParams(int, int, int, int, boolean)
     */
    @Override
    public void applyCropParams(int aspectX, int aspectY, int outputX, int outputY, boolean scaleUpIfNeeded)
    {

        // The aspect and output size arguments are not applied

        // Create the crop parameters
        this.cropParams = new Bundle() ;
        // return-data false asks the crop app to write to the EXTRA_OUTPUT uri that crop() adds,
        // instead of returning a bitmap.
        this.cropParams.putBoolean("scale", scaleUpIfNeeded) ;
        this.cropParams.putBoolean("return-data", false) ;
    }

    /**
     * @see MultiphotoCameraImagePickerStrategy#saveState(android.os.Bundle)
     */
    @Override
    public void saveState(Bundle toSave)
    {

        // Save base stuff
        super.saveState(toSave) ;

        // Store the image uri
        if (this.imageUri != null) toSave.putParcelable("cropped_cameraimage_imageUri", this.imageUri) ;

        // Store the crop params
        if (this.cropParams != null) toSave.putBundle("cropped_cameraimage_cropParams", this.cropParams) ;

    }

    /**
     * @see MultiphotoCameraImagePickerStrategy#restoreState(android.os.Bundle)
     */
    @Override
    public void restoreState(Bundle toRestore)
    {

        // Restore base stuff
        super.restoreState(toRestore) ;

        // Restore
        if (toRestore != null)
        {

            // Restore stuff
            this.imageUri = toRestore.getParcelable("cropped_cameraimage_imageUri") ;
            // Restoring cropParams lets crop() run after the activity is recreated.
            this.cropParams = toRestore.getBundle("cropped_cameraimage_cropParams") ;
        }
    }

    public Uri getImageUri(){
        return imageUri;
    }

    public Uri getProfileImageUri() {
        return profileImageUri;
    }

    public void setImageUri(Uri imageuri){
        this.imageUri = imageuri;
    }

    public void setProfileImageUri(Uri profileImageUri) {
        this.profileImageUri = profileImageUri;
    }
}
