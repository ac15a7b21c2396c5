/*
 * Robolectric tests of writing, editing and viewing forum posts with photos and videos, of paid
 * posting to the fan wall, and of the composer's sharing boxes. The tests open the composer or
 * edit screen for a result, feed gallery and video results straight into onActivityResult, and
 * answer each screen it asks for in turn (overlay, attachment list) with the static helpers;
 * ComposerJobsTest uses the same helpers. Uploads queued with the job scheduler reach
 * ShadowUploadJobs, which runs each job's intent through MultiphotoAWSImageManager.onHandleWork on
 * one background thread. Media is made as needed: photo() writes a small JPEG, video() adds a
 * media store entry backed by a copied clip, and frames() registers what the shadow media
 * retriever may return. Results are checked in the server's JSON through post(id) and in the
 * screens shown afterwards.
 */
package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.FreshFileProvider;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity;
import com.obvomex.ObvoMex.overlays.OverlayActivityNew;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.GalleryPagerView;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.MultiphotoEditDiscussionActivity;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;
import com.obvomex.ObvoMex.utils.MultiphotoAWSImageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The Config installs ShadowUploadJobs for every test in this class, in place of Robolectric's
 * default scheduler shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForumPostJobsTest.ShadowUploadJobs.class)
public class ForumPostJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Rule
    public FreshFileProvider roots = new FreshFileProvider();

    /** The system's job scheduler as the upload service meets it: each queued upload runs, one at a time. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowUploadJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * A single-thread executor runs queued uploads one at a time in the order they were
         * enqueued, off the main thread.
         */
        private final ExecutorService worker = Executors.newSingleThreadExecutor();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Each enqueued job gets a new service instance created through its lifecycle before
            // its work runs.
            MultiphotoAWSImageManager service = Robolectric.setupService(MultiphotoAWSImageManager.class);
            // onHandleWork is called by name with the work item's intent, so the upload runs
            // without the scheduler's own dispatch.
            worker.execute(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                    ClassParameter.from(Intent.class, work.getIntent())));
            // Reports the work as accepted to the caller, whatever the job later does.
            return JobScheduler.RESULT_SUCCESS;
        }
    }

    /**
     * Writes a 40x30 JPEG of a single colour to the cache directory and returns its absolute path;
     * reusing a name overwrites the earlier file.
     */
    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The gallery's answer for a video: its content Uri, which the media store resolves to the clip's file. */
    public static Intent video(Activity activity, String name) throws Exception {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // Inserting into the media store gives a content Uri. getRealPathFromURI maps it back to
        // the file path that resolving the Uri will later reach, and the clip is written there.
        Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = ImagePicker.getRealPathFromURI(activity, uri);
        File clip = new File(path);
        // The media path's directory may not exist yet in the test's file system.
        clip.getParentFile().mkdirs();
        // Files.copy fails if a file already exists at the target, so each video name can be used
        // once per test.
        Files.copy(Paths.get("stubs/media/feed.mp4"), clip.toPath());
        frames(path);
        return new Intent().setData(uri);
    }

    /** What the media retriever reads of a copy of the one-second clip at the path. */
    static void frames(String path) {
        // the frame a thumbnail is made of: the middle of the one-second clip
        ShadowMediaMetadataRetriever.addFrame(path, 500_000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // and the one a frame is taken at when no time is asked
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // Width and height match the 64x36 frames registered above, and the duration is 1000 ms;
        // the frame times above are in microseconds, as MediaMetadataRetriever takes them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
    }

    /** The video overlay screen the activity opened, left with no overlay: it hands the video back as it was. */
    static void overlaySkipped(Activity activity) {
        ShadowActivity.IntentForResult overlay = asked(activity, OverlayActivityNew.class);
        Activity overlays = Robolectric.buildActivity(OverlayActivityNew.class, overlay.intent).setup().get();
        // Skip ends the overlay screen with its own result code and intent, which are passed on
        // unchanged.
        overlays.findViewById(R.id.overlay_skip).performClick();
        shadowOf(activity).receiveResult(overlay.intent, shadowOf(overlays).getResultCode(), shadowOf(overlays).getResultIntent());
    }

    /**
     * The gallery answers with plain file paths under "selected_image_list", in the order given.
     */
    static Intent gallery(String... paths) {
        return new Intent().putStringArrayListExtra("selected_image_list", new ArrayList<>(Arrays.asList(paths)));
    }

    static MultiphotoDiscussionFragment composerOf(Activity composer) {
        // The composer is found among the activity's fragments by type; if there is none, the test
        // fails with an AssertionError.
        for (Fragment fragment : ((FragmentActivity) composer).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiphotoDiscussionFragment) return (MultiphotoDiscussionFragment) fragment;
        }
        throw new AssertionError("no composer");
    }

    /** The screen the activity asked for a result (the started screens are listed app-wide: earlier ones are passed). */
    static ShadowActivity.IntentForResult asked(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        do {
            // Each call takes an entry off the shadow's list, so entries for other screens are
            // consumed and dropped. For example, with [ImageListActivity, OverlayActivityNew]
            // queued, a search for OverlayActivityNew drops the list screen's entry.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && !next.intent.getComponent().getClassName().equals(screen.getName()));
        assertTrue(next != null);
        return next;
    }

    /** Opens the screen that a click on the view asks for a result. */
    static Activity clickForResult(Activity activity, int id, Class<? extends Activity> screen) {
        activity.findViewById(id).performClick();
        // The screen is built from the exact intent the click started, so its extras are what the
        // app sent.
        return Robolectric.buildActivity(screen, asked(activity, screen).intent).setup().get();
    }

    /** The attachment list screen the activity opened answers Done with the list it was given, less the first `removed`. */
    static void listScreenDone(Activity activity, int removed) {
        ShadowActivity.IntentForResult list = asked(activity, ImageListActivity.class);
        ArrayList<android.os.Parcelable> attachments = list.intent.getParcelableArrayListExtra("image_list");
        // The answer keeps entries from index removed onwards. A list of 3 with removed = 1
        // returns the last 2; a removed larger than the list's size throws.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("image_list", new ArrayList<>(attachments.subList(removed, attachments.size()))));
    }

    private static String get(String path) {
        return StubServer.get(path, ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    /** The group's post as the server holds it, from just after its id. */
    private static String post(String id) {
        // The lazy ^.*? cuts only up to the first {"_id": "<id>", and split keeps just the text
        // before the next post's {"_id": . For example, …{"_id": "p4", "name": "x"}, {"_id": "p1"…
        // gives , "name": "x"}, .
        return get("/v1/groups?forum_group_id=101").replaceAll("^.*?\\{\"_id\": \"" + id + "\"", "").split("\\{\"_id\": ")[0];
    }

    private static String firstPostText(Activity forum) {
        ListView list = forum.findViewById(R.id.list_view);
        // Waits for at least one row, since the list loads after the screen opens.
        Screens.await(() -> list.getAdapter().getCount() > 0);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDiscussionTitle)).getText().toString();
    }

    @Test
    public void writeAPostWithTwoPhotosAndAVideoThatUploadAndShowInTheGroup() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        Activity forum = Screens.click(home, R.id.home_forum);
        Activity composer = clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        MultiphotoDiscussionFragment fragment = composerOf(composer);
        // a member (no supporter tier) has no level under the name; the group's name is white on the bar
        assertEquals("", ((TextView) composer.findViewById(R.id.tvUserLevel)).getText().toString());
        Spinner groups = composer.findViewById(R.id.spinner_group);
        Screens.await(() -> groups.getAdapter() != null);
        // The spinner fills only after the groups load, hence the wait on its adapter.
        assertEquals(Color.WHITE, ((TextView) groups.getAdapter().getView(0, null, groups)).getCurrentTextColor());
        // the attachment icon asks for the camera and storage; Allow opens the chooser at once
        Dialog before = ShadowDialog.getLatestDialog();
        composer.findViewById(R.id.ivAttachment).performClick();
        // A click alone opens no dialog: the permission request comes first.
        assertEquals(before, ShadowDialog.getLatestDialog());
        Screens.answerPermissions(composer, true);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Once the permissions are granted, the chooser is a new dialog, already showing, with
        // four entries.
        assertTrue(chooser != before && chooser.isShowing() && chooser.getListView().getCount() == 4);
        chooser.dismiss();
        ((EditText) composer.findViewById(R.id.etDiscussionText)).setText("Photos and a clip from the lake trail");

        // Two photos, then the list screen; a video, its overlay screen skipped, then the list
        // screen again. Each request has to be answered before the next result is fed in.
        fragment.onActivityResult(1011, Activity.RESULT_OK, gallery(photo("lake.jpg"), photo("trail.jpg")));
        listScreenDone(composer, 0);
        fragment.onActivityResult(500, Activity.RESULT_OK, video(composer, "walk.mp4"));
        overlaySkipped(composer);
        listScreenDone(composer, 0);
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(composer::isFinishing);

        // The new post is stored on the server under id p4.
        String post = post("p4");
        assertTrue(post.startsWith(", \"name\": \"Photos and a clip from the lake trail\""));
        assertTrue(post.contains("\"has_video\": true"));
        // Splitting on the key gives one piece more than it has occurrences: four pieces means
        // three attachments carry a video_thumbnail.
        assertEquals(3, post.split("\"video_thumbnail\"").length - 1);
        assertTrue(post.contains("/s3/p4_full_p4.jpg\", \"img_thumb_url\""));
        // The video's URL points under the API host's /s3 path, under the post's id.
        assertTrue(post.contains("\"video_url\": \"" + Constants.API_HOST_URL + "/s3/p4.mp4\""));

        // back in the forum, the new post is at the top
        shadowOf(forum).receiveResult(composer.getIntent(), shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        // Screens.current gives the forum activity now showing, which must list the new post
        // first.
        assertEquals("Photos and a clip from the lake trail", firstPostText(Screens.current(forum)));
    }

    @Test
    public void editMyPostItsTextAndPhotos() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        ListView list = forum.findViewById(R.id.list_view);
        Screens.await(() -> list.getAdapter().getCount() == 3);
        // under the author's name: a supporter tier (Alice's gold), nothing for a member (Jane)
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvUserLevel)).getText().toString());
        // Another author's post in the list shows that author's tier, so an empty level for the
        // user's own post comes from the data and is not a blank view.
        assertEquals("Gold", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvUserLevel)).getText().toString());
        // The more-options icon on the user's own post opens the edit screen for a result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_more_options).performClick();
        Activity edit = Robolectric.buildActivity(MultiphotoEditDiscussionActivity.class,
                asked(forum, MultiphotoEditDiscussionActivity.class).intent).setup().get();
        // The edit screen also shows no level for a member.
        assertEquals("", ((TextView) edit.findViewById(R.id.tvUserLevel)).getText().toString());
        EditText text = edit.findViewById(R.id.etDiscussionText);
        assertTrue(text.getText().toString().startsWith("Photos from Saturday's picnic!"));
        // Allow opens the photo chooser at once
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.ivAttachment).performClick();
        Screens.answerPermissions(edit, true);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser != before && chooser.isShowing());
        chooser.dismiss();

        text.setText("Photos from Saturday's picnic, and one more from the lake");
        edit.findViewById(R.id.rl_attachment_container).performClick();
        // The edit screen's list is answered without its first entry, so upload 91 is dropped.
        listScreenDone(edit, 1);
        // Activity.onActivityResult is protected, so the photo result is delivered by reflection.
        ReflectionHelpers.callInstanceMethod(edit, "onActivityResult", ClassParameter.from(int.class, 1011),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, gallery(photo("lake.jpg"))));
        listScreenDone(edit, 0);
        edit.findViewById(R.id.tvPost).performClick();
        Screens.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        String post = post("p3");
        assertTrue(post.startsWith(", \"name\": \"Photos from Saturday's picnic, and one more from the lake\""));
        // Upload 91 is gone and 92 is now first. The new photo is stored with id 1 at a p3_full_
        // URL of digits ending in 1; (?s) lets . match line breaks in the JSON.
        assertFalse(post.contains("\"id\": \"91\""));
        assertTrue(post.contains("\"uploads\": [{\"id\": \"92\""));
        assertTrue(post.matches("(?s).*\"id\": \"1\", \"img_url\": \"http://[^\"]*/s3/p3_full_\\d+1\\.jpg\".*"));

        // a text-only post given one photo shows its preview
        Activity composer = clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        ((EditText) composer.findViewById(R.id.etDiscussionText)).setText("Only words in this one, for now");
        // The next check needs a post with text and no attachment, so one is written first.
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(composer::isFinishing);
        // The forum receives the composer's result, as it would on return, and reloads its list.
        shadowOf(forum).receiveResult(composer.getIntent(), shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        Activity posts = Screens.current(forum);
        assertEquals("Only words in this one, for now", firstPostText(posts));
        ListView rows = posts.findViewById(R.id.list_view);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_more_options).performClick();
        Activity words = Robolectric.buildActivity(MultiphotoEditDiscussionActivity.class,
                asked(posts, MultiphotoEditDiscussionActivity.class).intent).setup().get();
        // The text-only post is then given one photo through the edit screen.
        ReflectionHelpers.callInstanceMethod(words, "onActivityResult", ClassParameter.from(int.class, 1011),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, gallery(photo("oak.jpg"))));
        listScreenDone(words, 0);
        // isShown is true only when the preview and every one of its ancestors are visible.
        assertTrue(words.findViewById(R.id.ivDiscussionImage).isShown());
    }

    @Test
    public void postToTheFanWallForAnHourSpendingItsCoins() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        TextView fanWall = forum.findViewById(R.id.fan_wall_post);
        // The button shows the fan wall's price: 10 coins for one hour.
        assertEquals("Post to the Fan wall: 1 h for 10 coins", fanWall.getText().toString());
        Activity composer = Screens.click(forum, R.id.fan_wall_post);
        assertEquals(NewDiscussionActivity.class, composer.getClass());

        ((EditText) composer.findViewById(R.id.etDiscussionText)).setText("Good luck to the team tonight!");
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(composer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        // Once paid for, the server's balance reads 40.
        Screens.await(() -> get("/v1/users/me").contains("\"coins\": 40"));

        // with 5 coins left, fewer than the price, the message is not posted and the user is told why
        CoinManager.decrementUserBalanceAsync(35, null);
        // The balance drops by 35 from 40 to 5, below the 10-coin price.
        Screens.await(() -> get("/v1/users/me").contains("\"coins\": 5"));
        Activity again = Screens.click(forum, R.id.fan_wall_post);
        ((EditText) again.findViewById(R.id.etDiscussionText)).setText("One more for the road");
        again.findViewById(R.id.tvPost).performClick();
        // The post is refused with a dialog, and the composer stays open.
        assertEquals("You don't have enough coins", Screens.dialogMessage());
        assertFalse(again.isFinishing());
        // The balance is unchanged, so nothing was charged for the refused post.
        assertTrue(get("/v1/users/me").contains("\"coins\": 5"));
    }

    @Test
    public void aPostsPhotoShowsWholeAndItsUploadedVideoPlays() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        Activity forum = Screens.click(home, R.id.home_forum);
        Activity composer = clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        ((EditText) composer.findViewById(R.id.etDiscussionText)).setText("The lake, and a clip of it");
        composerOf(composer).onActivityResult(1011, Activity.RESULT_OK, gallery(photo("lake.jpg")));
        listScreenDone(composer, 0);
        composerOf(composer).onActivityResult(500, Activity.RESULT_OK, video(composer, "walk.mp4"));
        overlaySkipped(composer);
        listScreenDone(composer, 0);
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(composer::isFinishing);

        // Leaving the forum and opening it again reloads the list, which now holds four posts.
        Screens.leave(forum);
        Activity posts = Screens.click(home, R.id.home_forum);
        ListView list = posts.findViewById(R.id.list_view);
        Screens.await(() -> list.getAdapter().getCount() == 4);
        // The attachment area of the new top post opens the gallery for its photo and video.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_attachment_container).performClick();
        Activity gallery = Robolectric.buildActivity(GalleryPagerView.class, asked(posts, GalleryPagerView.class).intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.galleryview);
        View photo = null, video = null;
        // A page with a visible play icon is the video; any other page is the photo. ViewPager
        // keeps the current page and its neighbours as children, so with two pages both are found
        // here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) video = page;
            else photo = page;
        }
        ImageView whole = photo.findViewById(R.id.imageViewMain);
        // the placeholder (and the error picture) is a plain shape: anything else is the loaded photo
        Screens.await(() -> whole.getDrawable() != null && !(whole.getDrawable() instanceof GradientDrawable));

        // A click on the video page asks for the player screen, which is built from that intent.
        video.performClick();
        Activity player = Robolectric.buildActivity(InternalVideoPlayer.class, asked(gallery, InternalVideoPlayer.class).intent).setup().get();
        Player exo = ((PlayerView) player.findViewById(R.id.player)).getPlayer();
        // The player makes progress only as the looper runs, so each poll advances it 20 ms until
        // playback is ready or has ended.
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return exo.getPlaybackState() == Player.STATE_READY || exo.getPlaybackState() == Player.STATE_ENDED;
        });
        // The player streams the uploaded file from the API host's /s3 path, not the local clip.
        assertEquals(Constants.API_HOST_URL + "/s3/p4.mp4", exo.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void theComposerOffersFacebookAndTwitterSharing() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        Activity composer = clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        // The share row and both boxes show in the composer when it opens.
        assertEquals(View.VISIBLE, composer.findViewById(R.id.ll_socialShareLayout).getVisibility());
        assertEquals(View.VISIBLE, composer.findViewById(R.id.checkbox_facebook).getVisibility());
        assertEquals(View.VISIBLE, composer.findViewById(R.id.checkbox_twitter).getVisibility());

        // once the post is sent it is shared as ticked: Twitter asks for a sign-in, which is not to be had here
        ((EditText) composer.findViewById(R.id.etDiscussionText)).setText("Shared from the lake");
        ((CheckBox) composer.findViewById(R.id.checkbox_twitter)).setChecked(true);
        // With Twitter ticked, sending the post leads to a sign-in that cannot complete here,
        // reported in a toast.
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(() -> "Twitter sign-in is not available".equals(ShadowToast.getTextOfLatestToast()));
        // The post is saved on the server all the same; the composer stays open after the failed
        // share.
        assertTrue(post("p4").contains("Shared from the lake"));
        assertFalse(composer.isFinishing());
    }
}
