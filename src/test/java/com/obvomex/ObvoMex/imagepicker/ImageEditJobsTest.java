/*
 * Drives one photo through the image editor the way the forum composer opens it. The test signs
 * in, makes external storage look mounted and writes a blank 40 by 30 pixel JPEG there. It opens
 * the editor on that path, adds a sticker and flattens it. It then follows the crop request into
 * the crop screen, where the image is rotated, and hands the cropper's result back to the editor.
 * Finally it checks that the editor and a last-look photo screen both return the cropped file's
 * path. Each step reads the file path the step before it produced.
 */
package com.obvomex.ObvoMex.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.FreshFileProvider;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.imagepicker.activity.CropImageActivity;
import com.obvomex.ObvoMex.imagepicker.activity.ImageEditActivity;
import com.obvomex.ObvoMex.ui.activity.PhotoEditingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/** One image edited as the forum composer opens the editor (request 142, extra "image_url"): a sticker, a crop, a turn. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditJobsTest {

    /**
     * Rule that the signed-in flow runs against; it is in place for the whole test method.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Rule giving the test fresh file-provider roots, so the files written here are not shared
     * with other tests.
     */
    @Rule
    public FreshFileProvider roots = new FreshFileProvider();

    @Test
    public void aStickerIsFlattenedThenTheImageIsTurnedAndCroppedAndReturned() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        // as on a phone: the storage mounted, the app's files under its root, the composer's permission granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's external files directory has the form <root>/Android/..., so cutting the path
        // at "/Android/" leaves <root>, which becomes the fake external storage directory below.
        String files = home.getExternalFilesDir(null).getPath();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.substring(0, files.indexOf("/Android/"))));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo is placed at the storage root the editor will read from; it is 40 wide and 30
        // high, a landscape shape the rotation check relies on.
        File photo = new File(Environment.getExternalStorageDirectory(), "edit.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(home, ImageEditActivity.class).putExtra("image_url", photo.getPath());
        Activity edit = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();

        // Opening the sticker tab fills the sticker list; the list is measured and laid out by
        // hand because a RecyclerView creates no view holders until it has a layout, and
        // findViewHolderForAdapterPosition would return null.
        edit.findViewById(R.id.tv_stickers).performClick();
        RecyclerView stickers = edit.findViewById(R.id.rv_stickers);
        stickers.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 2000, 300);
        // Position 1 picks the second sticker in the list.
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_gallery_item).performClick();
        FrameLayout layer = edit.findViewById(R.id.fl_sticker_container);
        // The picked sticker sits as the single child of the overlay container until "done"
        // flattens it into the image and empties the container.
        assertEquals(1, layer.getChildCount());
        edit.findViewById(R.id.tv_overlay_done).performClick();
        assertEquals(0, layer.getChildCount());

        edit.findViewById(R.id.tv_crop).performClick();
        // Tapping crop must start the cropper for a result with request code 105, carrying a
        // different path from the original, which shows that the flattened image was written to a
        // new file.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(105, crop.requestCode);
        String flattened = crop.intent.getStringExtra("image_url");
        assertNotEquals(photo.getPath(), flattened);
        Bitmap before = BitmapFactory.decodeFile(flattened);
        // The flattened file is as wide as the sticker layer was on screen, so it was saved at the
        // layer's size and not at the photo's 40 pixels.
        assertEquals(layer.getWidth(), before.getWidth());

        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.tv_rotate).performClick();
        cropper.findViewById(R.id.tv_done).performClick();
        // Screens.await polls until the cropper is finishing, so its result code and intent are
        // read only once they have been set.
        Screens.await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("image_url");
        Bitmap after = BitmapFactory.decodeFile(cropped);
        // One rotation swaps width and height: a landscape image before the crop must come out
        // portrait, and a portrait one must come out landscape.
        assertEquals(before.getWidth() > before.getHeight(), after.getHeight() > after.getWidth());

        // The cropper's result intent is delivered to the editor under the crop request, so the
        // editor's "done" returns the cropped path and not the flattened one.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        edit.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(cropped, shadowOf(edit).getResultIntent().getStringExtra("image_url"));

        // a camera photo's last look before the post (request 8801) hands the same file back
        Activity look = Robolectric.buildActivity(PhotoEditingActivity.class, new Intent().putExtra("imagePath'", cropped)).setup().get();
        // The same odd extra key is used to send the path in and to read it back from the result.
        look.findViewById(R.id.tv_done).performClick();
        assertEquals(cropped, shadowOf(look).getResultIntent().getStringExtra("imagePath'"));
    }
}
