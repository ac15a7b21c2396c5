/*
 * Lets the user choose a video from device media through a system chooser, records the returned
 * content URI, and can turn such a URI into a file path. pick launches the chooser through the
 * PickerLauncher under request code 500 and sets active; onActivityResult clears active for that
 * code and keeps the URI on success, which getImageUri then returns. waiting reports active, and
 * saveState and restoreState carry that flag through a Bundle so a pending pick survives
 * recreation. generatePath needs context, so it and pick must run before clear.
 */
package com.obvomex.ObvoMex.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * Strategy for picking a video from the gallery
 *
 */
public class MultiphotoGalleryVideoPickerStrategy implements ImagePickerStrategy {
    /**
     * clear sets both context and launcher to null, so pick and generatePath have to be called
     * before it.
     */
    protected Context context;
    protected PickerLauncher launcher;
    /**
     * Holds the URI from the last successful pick; a cancelled pick leaves the earlier value in
     * place.
     */
    protected Uri fileUri;
    /**
     * True from the moment the chooser is launched until its result arrives or the launch fails;
     * waiting reports it.
     */
    protected boolean active = false;
    /**
     * Request code sent with the chooser intent and matched again in onActivityResult.
     */
    private static final int REQUEST_GALLERY_VIDEO_BEFORE = 500;
    private static final String TAG = GalleryImagePickerStrategy.class.getSimpleName();

    public MultiphotoGalleryVideoPickerStrategy(Context context, PickerLauncher launcher) {
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public void pick() {
        // Set before launching so waiting already reports true while the chooser is open.
        active = true;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("video/*");
        try {
            launcher.pick(Intent.createChooser(intent, context.getString(R.string.picker_dialog_choice_mode_title)), REQUEST_GALLERY_VIDEO_BEFORE);
        }
        catch(ActivityNotFoundException e) {
            L.e(e);
            // No app can handle the intent, so no result will come back; resetting the flag keeps
            // waiting from reporting a pick that can never finish.
            active = false;
        }
    }

    @Override
    public void clear() {
        context = null;
        launcher = null;
    }

    /**
     * Returns fileUri as it is, which is null until a pick has succeeded.
     */
    public Uri getImageUri() {
        if(fileUri != null) {
            return fileUri;
        }
        return null;
    }

    @Override
    public void onHandleData(Uri data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts the bare code 500 or any code that AppUtils.isEncodedRequestCode matches to 500;
        // results with other codes are ignored and leave active unchanged.
        if ((requestCode == REQUEST_GALLERY_VIDEO_BEFORE || AppUtils.isEncodedRequestCode(requestCode, REQUEST_GALLERY_VIDEO_BEFORE))) {
            active = false;

            // On cancel active is still cleared, but fileUri keeps its earlier value.
            if(resultCode == Activity.RESULT_OK) {
                fileUri = data.getData();
            }
        }
    }

    @Override
    public boolean waiting() {
        return active;
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only the waiting flag is stored; fileUri is not part of the saved state.
        bundle.putBoolean("gallery_imagepicker_active", active);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle, as on a first start, leaves active at its current value.
        if(bundle != null) {
            active = bundle.getBoolean("gallery_imagepicker_active");
        }
    }

    /**
     * Tries three sources in turn: a document URI on KitKat or later goes through
     * generateFromKitkat; if that gives null, the URI itself is queried for its DATA column; if
     * that also gives nothing, uri.getPath() is returned.
     */
    public String generatePath(Uri uri) {
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            filePath = generateFromKitkat(uri);
        }

        if (filePath != null) {
            return filePath;
        }

        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves filePath null, so the method falls back to the URI's path.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath == null ? uri.getPath() : filePath;
    }

    @TargetApi(19)
    private String generateFromKitkat(Uri uri) {
        String filePath = null;
        // A URI that is not a document URI returns null here, so generatePath moves on to its
        // direct query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Takes the text after the first colon of the document id, so "video:42" gives "42"; an
            // id without one leaves the lookup to generatePath.
            int colon = wholeID.indexOf(':');
            if (colon < 0) return null;
            String id = wholeID.substring(colon + 1);
            String[] column = { MediaStore.Images.Media.DATA };
            // The id is matched against _ID in the external video table and the DATA column of
            // that row is the path; with no matching row filePath stays null.
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null);

            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }
}
