/*
 * Lets the user crop an image whose file path arrives in the launch intent, then returns the saved
 * crop's path as the activity result. onCreate reads the intent extras, picks the crop limits,
 * loads the source file into the crop view and wires the back and crop buttons. The crop button
 * starts CropImageTask. That task takes the bitmap on the UI thread in onPreExecute, writes it to
 * a PNG in doInBackground, and sets the result and finishes in onPostExecute. The task shares the
 * arr and croppedImage fields with the activity, so croppedImage must be filled before the
 * background step reads it.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.File;

public class ImageCropActivity extends FragmentActivity {

    public static final String RESULT_CROP_WIDTH = "result_crop_width";
    public static final String RESULT_CROP_HEIGHT = "result_crop_height";
    private CropImageView mCropView;
    /**
     * Launch array from the "typeUri" extra. Entry 1 is the source image path; entry 2 is an
     * optional target path, used only when the array has exactly three entries.
     */
    String arr[];
    View loaderView;
    /**
     * When true, the top back button reports RESULT_CANCELED instead of sending the launch intent
     * back.
     */
    boolean isDirectlyCalled = false;
    /**
     * Filled by onPreExecute on the UI thread and read by doInBackground; if it is null there, the
     * task reports a cancel.
     */
    private Bitmap croppedImage;
    private ProgressDialogFragment mProgressDialogFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        loaderView = findViewById(R.id.loaderView);

        AppUtils.changeHeaderBackgroundFromApi(this,findViewById(R.id.top_bar));
        AppUtils.changeHeaderImageViewTintColor(this, (ImageView) findViewById(R.id.imgBack));
        AppUtils.setTextColorOnToggle(this,findViewById(R.id.btnCrop));
        AppUtils.setTextColorOnToggle(this,findViewById(R.id.tvTitle));
        AppUtils.setProgressColor(this,this,com.obvomex.RealLifeRealCrime.R.id.progressbar);
        arr = getIntent().getStringArrayExtra("typeUri");
        isDirectlyCalled = getIntent().getBooleanExtra("isDirectCalled", false);
        boolean isProfileImage = getIntent().getBooleanExtra("isProfileThumb", false);
        boolean isProfileBackground = getIntent().getBooleanExtra("isProfileBackground", false);
        int cropWidth = getIntent().getIntExtra(RESULT_CROP_WIDTH, -1);
        int cropHeight = getIntent().getIntExtra(RESULT_CROP_HEIGHT, -1);
        mCropView = (CropImageView) findViewById(com.obvomex.RealLifeRealCrime.R.id.cropImageView);
        // Cases are checked in order, so the profile-thumb flag beats the background flag, which
        // beats explicit sizes. Explicit sizes apply only when both extras differ from -1, and
        // only the first two cases fix the aspect ratio; anything else gets a 480x100 minimum.
        if (isProfileImage) {
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(350, 350);
            mCropView.setAspectRatio(1, 1);
        }
        else if (isProfileBackground){
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(480, 184);
            mCropView.setAspectRatio(480, 184);
        }
        else if (cropHeight != -1 && cropWidth != -1) {
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(cropWidth, cropHeight);
        } else {
            mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropView.setMinCropResultSize(480, 100);
        }
        mCropView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropView.setAutoZoomEnabled(true);
        mCropView.setShowProgressBar(true);
        // Without a usable source path the activity ends before any listener is set and without
        // calling setResult, so the caller gets the default RESULT_CANCELED.
        if (arr == null || arr.length < 2 || StringUtils.isBlank(arr[1])) {
            finish();
        } else {
            // For example, "/name/pics/a.jpg" becomes the storage root path plus "/pics/a.jpg",
            // since substring drops the five characters of "/name".
            String s = arr[1];
            // "/name" stands for the external storage root
            if (s.startsWith("/name/"))
                s = Environment.getExternalStorageDirectory().getPath() + s.substring("/name".length());
            mCropView.setImageUriAsync(Uri.fromFile(new File(s)));
            TextView tvCrop = (TextView) findViewById(R.id.btnCrop);
            ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
            // The hashtag and overlay id pass through unchanged and go back only with a successful
            // crop result.
            selectedHashTag = getIntent().getStringExtra("intent_key_hashtag");
            selectedItemId = getIntent().getIntExtra("intent_key_overlay_id", -1);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDirectlyCalled) {
                        setResult(RESULT_CANCELED, new Intent());
                    } else {
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });

            tvCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CropImageTask().execute();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Hardware back always returns RESULT_OK with the launch intent itself, whatever
        // isDirectlyCalled holds.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    private class CropImageTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {

            File path=getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The default target is croppedImage_<millis>.png in the app's external Pictures
            // folder, so repeated crops get distinct names.
            File file1 = new File(path,"croppedImage_"+System.currentTimeMillis()+".png");

            // an optional third entry gives the target path
            if (arr.length == 3 && !StringUtils.isBlank(arr[2])) {
                String s = arr[2];
                if (s.startsWith("/name/"))
                    s = Environment.getExternalStorageDirectory().getPath() + s.substring("/name".length());
                file1 = new File(s);
            }

            if (croppedImage != null) {
                AppUtils.saveBitmapToDevice(croppedImage, file1);
            }else{
                return null;
            }
            return file1.getAbsolutePath();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
            // The crop is taken here, on the UI thread and before doInBackground runs, so the save
            // step only writes an existing bitmap.
            croppedImage = mCropView.getCroppedImage();
        }

        @Override
        protected void onPostExecute(String result) {
            if (!StringUtils.isBlank(result)) {
                // The result mirrors the launch format: "typeUri" holds {"Image", saved path},
                // plus the hashtag and overlay id read in onCreate.
                String typeValue[] = new String[2];
                typeValue[0] = "Image";
                typeValue[1] = result;
                Intent intent = new Intent();
                intent.putExtra("typeUri", typeValue);
                intent.putExtra("intent_key_hashtag", selectedHashTag);
                intent.putExtra("intent_key_overlay_id", selectedItemId);
                setResult(RESULT_OK, intent);
                dismissProgressDialog();
                finish();
            } else {
                // A null or blank path, as when no cropped bitmap was produced, reports
                // RESULT_CANCELED with an empty intent.
                setResult(RESULT_CANCELED, new Intent());
                dismissProgressDialog();
                finish();
            }
        }
    }


    /**
     * Creates the dialog fragment on the first call and only updates it after that. Synchronized
     * so the null check and the assignment happen together.
     */
    public final synchronized void showProgressDialog(int max) {
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment = ProgressDialogFragment.show(this, max);
        } else {
            mProgressDialogFragment.showUpdate(max);
        }
    }

    public final synchronized void dismissProgressDialog() {
        if (mProgressDialogFragment != null) {
            // The reference is cleared only when the dismiss succeeds; otherwise a later
            // showProgressDialog updates the same fragment.
            if (mProgressDialogFragment.attemptDismiss()) {
                mProgressDialogFragment = null;
            }
        }
    }



    private String selectedHashTag;
    private int selectedItemId;
}
