/*
 * Tests OverlayActivityNew, the screen that puts an overlay or background over a camera photo or a
 * video before it is cropped. The helpers write a 400 by 300 JPEG, open the screen with a
 * "typeUri" pair of media type and path plus a list of overlays, and tap a row of that list. The
 * tests follow one flow each: an image overlay applied and then cropped, a background that must
 * frame the photo, a video overlay whose crop writes a new movie file, and a coin-locked overlay
 * that is offered and not applied. The signed-in activity saved before each test is the context
 * for every intent.
 */
package com.obvomex.ObvoMex.overlays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivityNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Overlays and backgrounds on a camera photo or a video, as the pickers' launchers start them (request 117). */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by signIn before each test and used as the context for the overlay intent.
     */
    private Activity home;

    @Before
    public void signIn() throws Exception {
        home = Screens.signIn("jane@example.com", "secret123");
    }

    private static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * "typeUri" is a two-element array of media type then file path; the crop screens return the
     * same shape, and the tests compare it with that in mind.
     */
    private OverlayActivityNew openOverlays(String type, String path, java.util.ArrayList<OverlayOrBgBean> list) {
        Intent intent = new Intent(home, OverlayActivityNew.class)
                .putExtra("typeUri", new String[]{type, path})
                .putExtra(OverlayActivityNew.KEY_OVERLAY_OR_BG_DATA, list);
        return Robolectric.buildActivity(OverlayActivityNew.class, intent).setup().get();
    }

    /** Taps the row of the overlay list, as a user does. */
    public static void tapRow(Activity activity, int position) {
        // The list is laid out at 2000 by 300 pixels so that findViewHolderForAdapterPosition
        // finds a view holder; without a layout it returns null.
        RecyclerView list = activity.findViewById(R.id.rvIconTemplateList);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_gallery_item).performClick();
    }

    /**
     * The skip button's label tracks the choice: "Apply" after an image overlay, "Next" after a
     * video overlay, and "Skip" when nothing was applied.
     */
    private static String skipText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.overlay_skip)).getText().toString();
    }

    @Test
    public void anOverlayOnACameraPhotoIsAppliedThenCropped() throws Exception {
        File photo = photo("camera.jpg");
        // The image list has four entries; row 1 is sent on as hashtag "frame" with overlay id 1,
        // row 2 as "beach", and row 3 is coin-locked.
        java.util.ArrayList<OverlayOrBgBean> list = Overlays.getOverlaysAndBgForImage();
        assertEquals(4, list.size());
        OverlayActivityNew overlays = openOverlays("Image", photo.getPath(), list);

        tapRow(overlays, 1);
        assertEquals("Apply", skipText(overlays));
        overlays.findViewById(R.id.overlay_skip).performClick();
        // Pressing Apply starts the image cropper with request 3006 and passes the hashtag, the
        // overlay id and a snapshot path.
        ShadowActivity.IntentForResult crop = shadowOf(overlays).getNextStartedActivityForResult();
        assertEquals(ImageCropActivityNew.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3006, crop.requestCode);
        assertEquals("frame", crop.intent.getStringExtra(OverlayActivityNew.INTENT_KEY_HASHTAG));
        assertEquals(1, crop.intent.getIntExtra(OverlayActivityNew.INTENT_KEY_OVERLAY_ID, -1));
        File snapshot = new File(crop.intent.getStringArrayExtra("typeUri")[1]);
        // The snapshot with the overlay drawn in is written to the app's Pictures directory and
        // not next to the camera photo.
        assertEquals(overlays.getExternalFilesDir(Environment.DIRECTORY_PICTURES), snapshot.getParentFile());

        Activity cropper = Robolectric.buildActivity(ImageCropActivityNew.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        // Polling until the cropper finishes makes sure its result is set before it is read.
        Screens.await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertTrue(new File(cropped.getStringArrayExtra("typeUri")[1]).length() > 0);

        // Handing the crop result back makes the overlay screen finish at once with the cropped
        // "typeUri" and the hashtag.
        shadowOf(overlays).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(overlays.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(overlays).getResultCode());
        assertArrayEquals(cropped.getStringArrayExtra("typeUri"), shadowOf(overlays).getResultIntent().getStringArrayExtra("typeUri"));
        assertEquals("frame", shadowOf(overlays).getResultIntent().getStringExtra(OverlayActivityNew.INTENT_KEY_HASHTAG));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080 pixels wide
    public void theBeachBackgroundStaysVisibleAroundACameraPhotoOnScreenAndInTheSavedFile() throws Exception {
        // Row 2 of the image list is the background sent on as "beach".
        OverlayActivityNew overlays = openOverlays("Image", photo("beach.jpg").getPath(), Overlays.getOverlaysAndBgForImage());

        tapRow(overlays, 2);
        // Child 0 of the frame is the background sticker, and child 1 is a group whose first child
        // is the copy of the photo.
        android.view.ViewGroup images = overlays.findViewById(R.id.relativeFinalImage);
        View background = images.getChildAt(0);
        View copy = ((android.view.ViewGroup) images.getChildAt(1)).getChildAt(0);
        // once the background's picture is in, the photo's copy lies inside it, and it shows around the copy
        Screens.await(() -> {
            // Each poll moves the main looper on by 20 ms, so delayed work such as the picture
            // load and the layout can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return ((android.widget.ImageView) ((StickerImageView) background).getMainView()).getDrawable() != null
                    && background.getWidth() > copy.getWidth() && background.getHeight() > copy.getHeight();
        });
        // Strict inequalities on all four sides mean the background shows around the copy and does
        // not only touch it.
        assertTrue(copy.getLeft() > background.getLeft() && copy.getRight() < background.getRight());
        assertTrue(copy.getTop() > background.getTop() && copy.getBottom() < background.getBottom());

        overlays.findViewById(R.id.overlay_skip).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(overlays).getNextStartedActivityForResult();
        assertEquals("beach", crop.intent.getStringExtra(OverlayActivityNew.INTENT_KEY_HASHTAG));
        // the saved picture is the whole frame as shown, background and copy
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(crop.intent.getStringArrayExtra("typeUri")[1]);
        // The saved file must match the frame container's size, so the whole visible frame is
        // captured, not the photo alone.
        assertEquals(images.getWidth(), saved.getWidth());
        assertEquals(images.getHeight(), saved.getHeight());
    }

    @Test
    public void aVideoGetsItsOverlayThenTheCropWritesANewFile() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // A short stub file is enough, because frames come from the shadow retriever and not from
        // the file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Registers a 64 by 48 frame at time 1 for the clip's path, so the overlay screen can show
        // a frame of the video.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        java.util.ArrayList<OverlayOrBgBean> list = Overlays.getOverlaysForVideo();
        // The video list has three entries; row 1 carries the hashtag "frame".
        assertEquals(3, list.size());
        OverlayActivityNew overlays = openOverlays("Video", video.getPath(), list);

        tapRow(overlays, 1);
        assertEquals("Next", skipText(overlays));
        android.view.ViewGroup images = overlays.findViewById(R.id.relativeFinalImage);
        // The overlay is the second-to-last child of the frame; polling until it has a width makes
        // sure it is laid out before it is saved.
        View overlay = images.getChildAt(images.getChildCount() - 2);
        Screens.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return overlay.getWidth() > 0;
        });
        overlays.findViewById(R.id.overlay_skip).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(overlays).getNextStartedActivityForResult();
        // Videos go to a separate crop request, 1212, and the video with the overlay must already
        // exist as a file.
        assertEquals(1212, crop.requestCode);
        String withOverlay = crop.intent.getStringArrayExtra("typeUri")[1];
        assertTrue(new File(withOverlay).exists());

        // The crop screen reads the new file, so a frame is registered for that path as well.
        ShadowMediaMetadataRetriever.addFrame(withOverlay, 1, frame);
        Activity cropper = Robolectric.buildActivity(OverlayVideoCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        // The result is checked straight after the click, with no waiting, so the video crop sets
        // it during the click.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String[] result = shadowOf(cropper).getResultIntent().getStringArrayExtra("typeUri");
        assertEquals("Video", result[0]);
        File out = new File(result[1]);
        // The cropped video is written to the app's Movies directory under a new name, and the
        // hashtag comes back under the literal key "intent_key_hashtag".
        assertEquals(cropper.getExternalFilesDir(Environment.DIRECTORY_MOVIES), out.getParentFile());
        assertTrue(out.length() > 0);
        assertEquals("frame", shadowOf(cropper).getResultIntent().getStringExtra("intent_key_hashtag"));
    }

    @Test
    public void aCoinLockedOverlayIsOfferedForCoinsAndNotApplied() throws Exception {
        OverlayActivityNew overlays = openOverlays("Image", photo("locked.jpg").getPath(), Overlays.getOverlaysAndBgForImage());

        // A locked row leaves the label at "Skip" and shows a dialog asking to unlock it for 5
        // coins.
        tapRow(overlays, 3);
        assertEquals("Skip", skipText(overlays));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unlock this content for 5 coins?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Choosing an unlocked row afterwards still applies normally, so the locked tap left no
        // selection behind.
        tapRow(overlays, 2);
        assertEquals("Apply", skipText(overlays));
    }
}
