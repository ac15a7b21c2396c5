package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * Opens the system document picker for any file type and keeps the uri of the chosen document.
 */
public class MultiphotoDocPickerStrategy implements ImagePickerStrategy
{

    // Holds the context used
    protected Context context ;

    // Holds the logger tag
    private static final String TAG = GalleryImagePickerStrategy.class.getSimpleName() ;

    // Holds the resource request code to return for gallery request
    private static final int REQUEST_GALLERY_DOC_BEFORE = 600 ;

    // Holds if we are already waiting for an image to be picked
    protected boolean active = false ;

    // Holds the file to return the user picked
    protected Uri fileUri ;

    // Holds the image launcher that will be used to pick images
    protected PickerLauncher launcher ;

    /**
     * Creates a new strategy that will allow picking documents
     *
     * @param context
     *            the context used to pick a document
     * @param launcher
     *            the launcher that will kick off launching the document selector
     */
    public MultiphotoDocPickerStrategy(Context context, PickerLauncher launcher)
    {

        super() ;

        // Store the context
        this.context = context ;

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

        // Create an intent for opening documents
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Limits the choice to documents that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Several files may be selected, but onActivityResult keeps only the first one.
        // Additional selections arrive in the result's ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Accepts any MIME type.
        intent.setType("*/*") ;

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) ;

        // Start this activity
        try
        {

            this.launcher.pick(intent, REQUEST_GALLERY_DOC_BEFORE) ;
        }
        catch (ActivityNotFoundException e)
        {

            // Log the problem
            L.e(e) ;

            // We were not able to pick an image - no program installed on device
            this.active = false ;

        }

    }

    /**
     * Null until a successful result has been received. A cancelled result keeps the previous
     * value.
     */
    public Uri getImageUri() {
        if (this.fileUri != null) return this.fileUri;
        else return null;
    }

    /**
     * @see ImagePickerStrategy#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Also accepts request codes that AppUtils reports as an encoded form of
        // REQUEST_GALLERY_DOC_BEFORE.
        if (requestCode == REQUEST_GALLERY_DOC_BEFORE || AppUtils.isEncodedRequestCode(requestCode, REQUEST_GALLERY_DOC_BEFORE))
        {
            // We are no longer waiting
            this.active = false ;

            // If the activity was successful
            if (resultCode == Activity.RESULT_OK)
            {

                // Get the filename the user chose
                Uri picked = data.getData() ;
                if (picked == null && data.getClipData() != null && data.getClipData().getItemCount() > 0)
                {
                    picked = data.getClipData().getItemAt(0).getUri() ;
                }
                this.fileUri = picked ;
            }

        }

    }

    /**
     * @see ImagePickerStrategy#onHandleData(Uri)
     */
    @Override
    public void onHandleData(Uri data)
    {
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

        // Remember if we are waiting
        toSave.putBoolean("gallery_imagepicker_active", this.active) ;
    }

    /**
     * @see ImagePickerStrategy#restoreState(Bundle)
     */
    @Override
    public void restoreState(Bundle toRestore)
    {

        // Only the waiting flag is restored, so getImageUri() returns null after recreation until
        // the next result.
        if (toRestore != null)
        {

            // Restore the waiting state
            this.active = toRestore.getBoolean("gallery_imagepicker_active") ;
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
        // After clear() the strategy can no longer pick, since these fields are null.
        this.launcher = null ;
    }

}
