/*
 * Checks the attachment chooser dialogs of the forum composer and of the portfolio screen. After
 * sign-in, camera and storage permissions are granted. Each step opens the chooser, records its
 * labels and picks one item, then checks the intent that was started and feeds it a result. A
 * helper follows a taken photo on to the overlay screen. The forum test also clears the session's
 * overlays part-way through, so the later steps see a community without overlays.
 */
package com.obvomex.ObvoMex.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.FreshFileProvider;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.imagepicker.activity.ImageGalleryActivity;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.ui.forum.ForumPostJobsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The media chooser of a forum post (the composer's attachment button) and of a portfolio post (its "+"). */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserJobsTest {

    /**
     * Rule that the signed-in screens in both tests run against.
     */
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public FreshFileProvider roots = new FreshFileProvider();

    /**
     * Signs in and grants the camera and both storage permissions to the application before any
     * chooser opens.
     */
    private static Activity signedIn() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return home;
    }

    /** Taps the add button, picks the choice at the position; returns the chooser's choices. */
    private static List<String> choose(Activity screen, int button, int choice) {
        screen.findViewById(button).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = chooser.getListView().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) labels.add(items.getItem(i).toString());
        shadowOf(chooser).clickOnItem(choice);
        return labels;
    }

    /**
     * Resolves string resources in order, giving the labels the chooser is expected to list.
     */
    private static List<String> labels(Activity activity, int... ids) {
        List<String> labels = new ArrayList<>();
        for (int id : ids) labels.add(activity.getString(id));
        return labels;
    }

    /**
     * Takes the next activity started for a result; each call consumes it, so repeated calls walk
     * through the started activities in order.
     */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A camera photo taken: the launcher sends it to the overlays (request 117 from the portfolio). */
    private static ShadowActivity.IntentForResult photoTaken(Activity screen, ShadowActivity.IntentForResult camera) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult overlays = next(screen);
        assertEquals(OverlayActivityNew.class.getName(), overlays.intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"Image", shot.getPath()}, overlays.intent.getStringArrayExtra("typeUri"));
        return overlays;
    }

    @Test
    public void theForumPostsChooserTakesPhotosAndVideosAndTellsACancelledCamera() throws Exception {
        // Goes from home to the forum and opens a new post, which is the composer.
        Activity composer = Screens.click(Screens.click(signedIn(), R.id.home_forum), R.id.new_post);
        assertEquals(labels(composer, R.string.picker_dialog_select_from_camera, R.string.picker_dialog_select_from_gallery,
                R.string.picker_dialog_select_from_camera_video, R.string.picker_dialog_select_from_gallery_video),
                choose(composer, R.id.ivAttachment, 0));
        ShadowActivity.IntentForResult camera = next(composer);
        // A cancelled camera shows a dialog with the picker's error string; the test polls because
        // the dialog is not shown straight away.
        shadowOf(composer).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(composer.getString(R.string.picker_dialog_error_string),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.dismiss();

        choose(composer, R.id.ivAttachment, 0);
        // Takes a photo on to the overlays, then cancels the overlays, which clears the way for
        // the next choice.
        shadowOf(composer).receiveResult(photoTaken(composer, next(composer)).intent, Activity.RESULT_CANCELED, null);
        // a video taken while video overlays exist goes to the overlays too
        choose(composer, R.id.ivAttachment, 2);
        // The recorded-video result is built by ForumPostJobsTest.video, and the composer must
        // send it to the overlays as "Video".
        shadowOf(composer).receiveResult(next(composer).intent, Activity.RESULT_OK, ForumPostJobsTest.video(composer, "taken.mp4"));
        ShadowActivity.IntentForResult videoOverlays = next(composer);
        assertEquals(OverlayActivityNew.class.getName(), videoOverlays.intent.getComponent().getClassName());
        assertEquals("Video", videoOverlays.intent.getStringArrayExtra("typeUri")[0]);
        shadowOf(composer).receiveResult(videoOverlays.intent, Activity.RESULT_CANCELED, null);
        // a community without overlays: the photo goes straight to the crop
        AppSession.getInstance().getObvoMexClient().getOverlays().clear();
        choose(composer, R.id.ivAttachment, 0);
        camera = next(composer);
        shadowOf(composer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = next(composer).intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // With no overlays the camera's output path goes straight to the cropper as the second
        // "typeUri" entry.
        assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getStringArrayExtra("typeUri")[1]);

        choose(composer, R.id.ivAttachment, 1);
        ShadowActivity.IntentForResult gallery = next(composer);
        assertEquals(ImageGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is started with request 1011 and answers with "selected_image_list", a list
        // of file paths; one real 8 by 8 JPEG is written for it.
        assertEquals(1011, gallery.requestCode);
        File photo = new File(composer.getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(composer).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_image_list", new ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
        // the composer takes the gallery's photos and opens their review list
        Intent review = next(composer).intent;
        assertEquals(ImageListActivity.class.getName(), review.getComponent().getClassName());
        // The picked path becomes the image URL of the first attachment in the review list.
        assertEquals(photo.getPath(), ((AttachmentModel) review.getParcelableArrayListExtra("image_list").get(0)).getImageUrl());

        choose(composer, R.id.ivAttachment, 2);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, next(composer).intent.getAction());
        choose(composer, R.id.ivAttachment, 3);
        Intent videos = next(composer).intent;
        assertEquals(Intent.ACTION_CHOOSER, videos.getAction());
        assertEquals("video/*", ((Intent) videos.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void thePortfolioPostsChooserAlsoOffersDocuments() throws Exception {
        // The portfolio screen's "+" opens a chooser with five choices, the fifth being documents.
        Activity mine = Screens.click(signedIn(), R.id.home_portfolio);
        assertEquals(labels(mine, R.string.picker_dialog_select_from_camera, R.string.picker_dialog_select_photo_from_library,
                R.string.picker_dialog_select_from_camera_video, R.string.picker_dialog_select_video_from_library,
                R.string.picker_dialog_select_from_gallery_doc),
                choose(mine, R.id.ivplus, 0));
        ShadowActivity.IntentForResult camera = next(mine);
        // The portfolio camera uses request 9000 and reports a cancel with a toast instead of a
        // dialog.
        assertEquals(9000, camera.requestCode);
        shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(mine.getString(R.string.picker_dialog_error_string), ShadowToast.getTextOfLatestToast());

        choose(mine, R.id.ivplus, 0);
        // From the portfolio a taken photo goes to the overlays with request 117.
        assertEquals(117, photoTaken(mine, next(mine)).requestCode);

        choose(mine, R.id.ivplus, 2);
        ShadowActivity.IntentForResult recorder = next(mine);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        // The portfolio's video choices use request 3002 for recording and request 500 for the
        // library.
        assertEquals(3002, recorder.requestCode);
        choose(mine, R.id.ivplus, 3);
        assertEquals(500, next(mine).requestCode);
        choose(mine, R.id.ivplus, 4);
        ShadowActivity.IntentForResult documents = next(mine);
        // Documents are opened with ACTION_OPEN_DOCUMENT under request 600, and the intent allows
        // picking several at once.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        assertEquals(600, documents.requestCode);
        assertTrue(documents.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }
}
