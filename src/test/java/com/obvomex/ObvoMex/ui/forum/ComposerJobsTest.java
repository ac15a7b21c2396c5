/*
 * Robolectric test that drives the new-post composer against a StubServer, from sign-in through to
 * a sent post. It opens the composer for a result from the forum, then checks the text limits, a
 * photo preview, a video that passes through the overlay and crop screens, and the warnings for
 * too many attachments. Photo and video results go straight into the composer fragment's
 * onActivityResult. Each screen the composer then asks for is answered with ForumPostJobsTest
 * helpers, chained back result by result. warning() and tap() wait on the simulated main looper,
 * so dialogs and clicks are only read once their queued work has run.
 */
package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.FreshFileProvider;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.overlays.OverlayJobsTest;
import com.obvomex.ObvoMex.overlays.OverlayVideoCropActivity;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric simulates the activities, dialogs, touch dispatch and main looper on the JVM, so
 * every step here is driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerJobsTest {

    /**
     * posts() reads this server back through StubServer.get with the signed-in user's access
     * token.
     */
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public FreshFileProvider roots = new FreshFileProvider();

    /** The message of the dialog the composer shows next; then closes it. */
    private static String warning() {
        // getLatestDialog still returns a dialog after it is dismissed, so the isShowing check
        // makes this wait for a new dialog instead of re-reading the previous warning.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the TextView a standard AlertDialog puts its message in.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing it here lets the next warning() call wait for a fresh dialog.
        dialog.dismiss();
        return message;
    }

    /** A finger's tap in the middle of the view, once it is laid out on the screen. */
    private static void tap(Activity activity, View view) {
        // A height of 0 means the view is not laid out yet, and the tap would land at the window's
        // corner rather than on the view.
        Screens.await(() -> view.isShown() && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the view's centre in window coordinates. For example, a 200x100 view
        // placed at (100, 400) is tapped at (200, 450).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the decor view runs the normal hit-testing, so the event reaches
        // whatever view lies under the point, unlike performClick on the view itself.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down event's time and comes 50 ms later, well inside the
        // long-press timeout, so the pair reads as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click that View posts on ACTION_UP runs only when the main looper is idled.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the group 101 listing as the server now holds it; the last step polls it for the
     * sent post.
     */
    private static String posts() {
        return StubServer.get("/v1/groups?forum_group_id=101", ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void writeAPostInTheGroupWithItsTextAndMediaChecks() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        Activity composer = ForumPostJobsTest.clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        EditText text = composer.findViewById(R.id.etDiscussionText);

        // "Too short" is 9 characters, one under the minimum the first warning is about.
        text.setText("Too short");
        composer.findViewById(R.id.tvPost).performClick();
        assertEquals(composer.getString(R.string.min_character_limit_10), warning());

        // Each phrase is 14 characters, so the loop stops at 143 phrases: 142 × 14 = 1988 is still
        // ≤ 2000, while 143 × 14 = 2002 is not.
        StringBuilder longText = new StringBuilder();
        while (longText.length() <= 2000) longText.append("All day long. ");
        text.setText(longText);
        // Advances the main looper 200 ms so any work the text change posted runs before the
        // warning is awaited.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(composer.getString(R.string.character_limit_100), warning());
        // Of the 2002 characters set, the field keeps exactly 2000.
        assertEquals(2000, text.getText().length());

        MultiphotoDiscussionFragment fragment = ForumPostJobsTest.composerOf(composer);
        // A one-photo gallery result under the request code these tests pair with gallery(); the
        // composer then asks for the attachment list, answered with nothing removed.
        fragment.onActivityResult(1011, Activity.RESULT_OK, ForumPostJobsTest.gallery(ForumPostJobsTest.photo("single.jpg")));
        ForumPostJobsTest.listScreenDone(composer, 0);
        // a single photo shows its preview; a tap on it reopens the list
        tap(composer, composer.findViewById(R.id.ivDiscussionImage));
        // The tap reopens the attachment list, which has to be answered before the next result is
        // fed in.
        ForumPostJobsTest.listScreenDone(composer, 0);

        // video overlays exist: the video goes through the overlay screen and its crop, and comes back
        fragment.onActivityResult(500, Activity.RESULT_OK, ForumPostJobsTest.video(composer, "one.mp4"));
        // After a video result the composer asks for the overlay screen, which is built here from
        // the very intent it was started with.
        ShadowActivity.IntentForResult overlay = ForumPostJobsTest.asked(composer, OverlayActivityNew.class);
        OverlayActivityNew overlays = Robolectric.buildActivity(OverlayActivityNew.class, overlay.intent).setup().get();
        // OverlayJobsTest.tapRow picks the entry in row 1 of the overlay screen.
        OverlayJobsTest.tapRow(overlays, 1);
        ViewGroup images = overlays.findViewById(R.id.relativeFinalImage);
        // The overlay image is laid out only as the looper runs, so each poll advances it 20 ms
        // and then checks the second-to-last child of relativeFinalImage for a width.
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return images.getChildAt(images.getChildCount() - 2).getWidth() > 0;
        });
        overlays.findViewById(R.id.overlay_skip).performClick();
        // Skipping from this screen leads it to ask for the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(overlays).getNextStartedActivityForResult();
        // The shadow media retriever knows only what has been registered, so the video path in
        // slot 1 of typeUri gets its frames before the crop screen reads it.
        ForumPostJobsTest.frames(crop.intent.getStringArrayExtra("typeUri")[1]);
        Activity cropper = Robolectric.buildActivity(OverlayVideoCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        // The cropped file is a new path and needs its own frames, for the screens that read it
        // later.
        String cropped = shadowOf(cropper).getResultIntent().getStringArrayExtra("typeUri")[1];
        ForumPostJobsTest.frames(cropped);
        // Results go back up the chain: the crop result goes to the overlay screen, then the
        // overlay screen's result goes to the composer.
        shadowOf(overlays).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        shadowOf(composer).receiveResult(overlay.intent, shadowOf(overlays).getResultCode(), shadowOf(overlays).getResultIntent());
        // Slot 0 of the list the composer now sends holds the single photo and slot 1 holds the
        // video, which must point at the cropped file.
        ShadowActivity.IntentForResult listScreen = ForumPostJobsTest.asked(composer, ImageListActivity.class);
        ArrayList<AttachmentModel> list = listScreen.intent.getParcelableArrayListExtra("image_list");
        assertEquals(cropped, list.get(1).getVideoUrl());
        // Done with the list unchanged, so the photo and the cropped video stay attached.
        shadowOf(composer).receiveResult(listScreen.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_list", new ArrayList<>(list)));
        // A second video while one is attached is refused with its own warning.
        fragment.onActivityResult(500, Activity.RESULT_OK, ForumPostJobsTest.video(composer, "two.mp4"));
        assertEquals(composer.getString(R.string.multiphotovideoattachment_warning), warning());

        String[] photos = new String[21];
        for (int i = 0; i < photos.length; i++) photos[i] = ForumPostJobsTest.photo("photo" + i + ".jpg");
        fragment.onActivityResult(1011, Activity.RESULT_OK, ForumPostJobsTest.gallery(photos));
        ForumPostJobsTest.listScreenDone(composer, 0);
        composer.findViewById(R.id.tvPost).performClick();
        // With this many photos, Post is refused with the photo-count warning.
        assertEquals(composer.getString(R.string.multiphotattachment_warning), warning());
        composer.findViewById(R.id.rl_attachment_container).performClick();
        // The attachment area reopens the list; answering with all but the first 22 entries trims
        // it before Post is tried again.
        ForumPostJobsTest.listScreenDone(composer, 22);

        text.setText("Who is coming to the meet-up on Friday?");
        composer.findViewById(R.id.tvPost).performClick();
        // the video's overlay gave its hashtag, which the text ends with
        Screens.await(() -> posts().contains("Who is coming to the meet-up on Friday?#frame\""));
        // The composer finishes once the post has been sent.
        Screens.await(composer::isFinishing);
    }
}
