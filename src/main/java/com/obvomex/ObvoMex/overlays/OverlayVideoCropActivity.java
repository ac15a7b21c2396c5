/*
 * Shows a frame of a video in a free-form crop view and, when the user crops, runs FFmpeg with a
 * crop filter to write a cropped copy of the video. The source comes from the launching intent's
 * "typeUri" array, where index 1 is the video location. The hashtag and overlay id extras are read
 * on start and handed back unchanged with the new file. The crop button needs the frame from
 * onCreate, because its pixel size is what the selection is mapped onto.
 */
package com.obvomex.ObvoMex.overlays;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.overlays.simplecropview.CropImageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FFmpegExecutor;

import java.io.File;

public class OverlayVideoCropActivity extends Activity {
    private Dialog pDialog;
    private CropImageView mCropView;

    private String selectedHashTag;
    private int selectedItemId;

    private static final String MAIN_FOLDER_NAME = "Overlay";
    private static final String OVERLAY_IMAGES_FOLDER_NAME = "Images";
    private static final String OVERLAY_VIDEOS_FOLDER_NAME = "Videos";
    private static final String IMAGE_FILE_EXT = ".jpg";
    private static final String VIDEO_FILE_EXT = ".mp4";
    String[] arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_overlay_video_crop);
        AppUtils.changeHeaderBackgroundFromApi(this, findViewById(R.id.toolbar));
        AppUtils.changeHeaderImageViewTintColor(this, (ImageView) findViewById(R.id.imgBack));
        AppUtils.setTextColorOnToggle(this, findViewById(R.id.btnCrop));
        AppUtils.setTextColorOnToggle(this, findViewById(R.id.tvTitle));
        // Index 1 of this array is used both to read the preview frame and as the FFmpeg input, so
        // the array needs at least two entries.
        arr = getIntent().getStringArrayExtra("typeUri");
        mCropView = (CropImageView) findViewById(com.obvomex.RealLifeRealCrime.R.id.cropImageView);
        mCropView.setCropMode(CropImageView.CropMode.FREE);

        final TextView btnCrop = (TextView) findViewById(R.id.btnCrop);
        final ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        selectedHashTag = getIntent().getStringExtra("intent_key_hashtag");
        // Falls back to -1 when the caller sends no overlay id; the value is only passed back in
        // the result.
        selectedItemId = getIntent().getIntExtra("intent_key_overlay_id", -1);

        //get Video frame
        final Bitmap icon = getVideoFrame(Uri.parse(arr[1]).getPath());

        mCropView.setImageBitmap(icon);
        mCropView.setMinFrameSizeInDp(180);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns the intent that started this activity, so the caller gets its own
                // extras rather than a cropped file.
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a frame there are no pixel dimensions to map the crop selection onto, so
                // the click does nothing.
                if (icon == null)
                    return;
                pDialog = ProgressDialog.show(OverlayVideoCropActivity.this, "", getString(R.string.processing_video));
                // The on-screen selection is converted into the frame's pixel coordinates, which
                // are then used directly as the FFmpeg crop values.
                Rect rect = mCropView.calcCropRect(icon.getWidth(), icon.getHeight());
                if(rect != null)
                    applyOverlay(rect);
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    public String getVideosFolderPath() {
        // This is app-specific external storage for movies; the trailing separator lets callers
        // append a file name directly.
        String folderPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath() + File.separator;
        return folderPath;
    }

    public void applyOverlay(Rect rect) {
        // Millisecond timestamps give each output a new name of the form "<movies
        // dir>/<millis>.mp4".
        String outputFile = getVideosFolderPath() + System.currentTimeMillis() + VIDEO_FILE_EXT;

        // The filter is built as width:height:left:top. For example, a rect of left 10, top 20,
        // right 330, bottom 260 gives "crop=+320:240:10:20". Audio is copied without re-encoding.
        String[] complexCommand = {"-i", arr[1],
                "-filter:v", "crop=+" + rect.width() + ":" + rect.height() + ":" + rect.left + ":" + rect.top,
                "-c:a", "copy"
                , outputFile};


        // On success the dialog closes and the activity finishes with the new path. On failure
        // only the dialog closes, so the screen stays open for another attempt.
        FFmpegExecutor.Companion.execute(complexCommand, new FFmpegExecutor.FFmpegResponseHandler() {
            @Override
            public void onSuccess() {
                pDialog.dismiss();
                Intent intent = new Intent();
                // Keeps the input layout: index 0 is the media type and index 1 is the file path.
                intent.putExtra("typeUri", new String[]{"Video", outputFile});
                intent.putExtra("intent_key_hashtag", selectedHashTag);
                intent.putExtra("intent_key_overlay_id", selectedItemId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed() {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Returns null if setDataSource or getFrameAtTime throws. The finally block runs even after
     * the return inside try, so the retriever is always released.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
        return null;
    }
}
