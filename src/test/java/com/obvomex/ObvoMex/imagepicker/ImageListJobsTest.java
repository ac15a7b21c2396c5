/*
 * Checks the review list of chosen attachments as the forum composer opens it with two images and
 * one video. A session client is parsed with a forum video upload limit of 2, and a 3,500,000-byte
 * clip is written. The test waits for the list to compress the clip and start the trimmer, then
 * runs the trimmer and feeds its result back. Next it reorders the rows, removes one, opens
 * another full screen and finishes, checking the returned attachments. The static video-selected
 * flag on ImageListActivity's companion and the session client are shared state that the test sets
 * before the activity is built.
 */
package com.obvomex.ObvoMex.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.enums.AttachmentTypeEnum;
import com.obvomex.ObvoMex.imagepicker.activity.ImageListActivity;
import com.obvomex.ObvoMex.imagepicker.adapters.ImageEditListAdapter;
import com.obvomex.ObvoMex.imagepicker.model.AttachmentModel;
import com.obvomex.ObvoMex.ui.activity.FullScreenImageActivity;
import com.obvomex.ObvoMex.videotrimmer.VideoTrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The review of the chosen attachments, as the forum composer opens it with a video (extras "image_list", "video"). */
@RunWith(RobolectricTestRunner.class)
public class ImageListJobsTest {

    /**
     * Builds an image attachment whose image path and last path both point at a file under
     * external storage; the file itself is never written, since only the paths are compared.
     */
    private static AttachmentModel image(String name) {
        String path = new File(Environment.getExternalStorageDirectory(), name).getPath();
        return new AttachmentModel(path, null, AttachmentTypeEnum.IMAGE, null, null, path, false);
    }

    /** The row at the position, laid out as on a phone. */
    private static View row(Activity activity, int position) {
        // The list is measured and laid out at 720 by 2000 pixels so that view holders exist for
        // the rows being tapped.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects each attachment's image URL in order, so that list order and contents can be
     * compared with one equality check.
     */
    private static List<String> urls(List<AttachmentModel> attachments) {
        List<String> urls = new ArrayList<>();
        for (AttachmentModel attachment : attachments) urls.add(attachment.getImageUrl());
        return urls;
    }

    @Test
    public void reorderRemoveOpenThenTheVideoIsCompressedAndTrimmedToTheLimit() throws Exception {
        // A client parsed from JSON that sets only the forum video upload limit; the last
        // assertions hold the trimmed file to 2,000,000 bytes against this limit of 2.
        AppSession.getInstance().setObvoMexClient(new Gson().fromJson("{\"forum_video_upload_limit\": 2}", ObvoMexClient.class));
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // 3,500,000 zero bytes puts the clip over the 2,000,000-byte bound, so after compression
        // it must go to the trimmer.
        Files.write(clip.toPath(), new byte[3_500_000]);
        AttachmentModel a = image("a.jpg"), b = image("b.jpg");
        AttachmentModel video = new AttachmentModel(clip.getPath(), clip.getPath(), AttachmentTypeEnum.VIDEO, null, null, clip.getPath(), false);
        // The flag is static on the companion, so it must be set before the activity is built and
        // it carries over to later code that reads it.
        ImageListActivity.Companion.setVideoSelected(true);
        Intent intent = new Intent().putExtra("image_list", new ArrayList<>(Arrays.asList(a, b, video)))
                .putExtra("video", new ArrayList<>(Arrays.asList(video)));
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();

        // the video is compressed into a new file; over the forum's limit, it goes to the trimmer
        Intent[] trim = new Intent[1];
        Screens.await(() -> {
            // Each poll takes the next started-for-result activity; any that appears must be the
            // trimmer's request 1003, and polling stops at the first one.
            ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
            if (asked != null) assertEquals(1003, asked.requestCode);
            return (trim[0] = asked == null ? null : asked.intent) != null;
        });
        // MAIN_OBJ is a Uri to the compressed copy; the copy must sit in the app's Movies
        // directory and, here, have exactly the clip's length.
        File compressed = new File(((android.net.Uri) trim[0].getParcelableExtra("MAIN_OBJ")).getPath());
        assertEquals(list.getExternalFilesDir(Environment.DIRECTORY_MOVIES), compressed.getParentFile());
        assertEquals(clip.length(), compressed.length());
        // Registers a 64 by 48 "video/avc" track with 3,500,000 bytes of samples for the
        // compressed path, so the shadow media extractor can report a track when the trimmer opens
        // that file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(compressed.getPath()),
                MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[3_500_000]);
        Activity trimmer = Robolectric.buildActivity(VideoTrimActivity.class, trim[0]).setup().get();
        trimmer.findViewById(R.id.tv_done).performClick();
        // The trimmer's code and intent go back to the list under the trim request, which is how
        // the list learns the trimmed path read on the next line.
        shadowOf(list).receiveResult(trim[0], shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        String trimmed = shadowOf(trimmer).getResultIntent().getData().getPath();

        list.onReOrder(0, 1); // b, a, video
        // Row 0 is now b; removal asks for confirmation, and the positive button confirms it.
        row(list, 0).findViewById(R.id.iv_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so the list reflects the removal before row 0 is read
        // again.
        ShadowLooper.idleMainLooper();
        // After the removal a is at row 0, so tapping it must open the full-screen viewer with a's
        // URL as "image_link".
        row(list, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(a.getImageUrl(), opened.getStringExtra("image_link"));

        list.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ArrayList<AttachmentModel> result = shadowOf(list).getResultIntent().getParcelableArrayListExtra("image_list");
        // The result holds a, then the video, whose image URL stays the clip path while its video
        // URL becomes the trimmed file.
        assertEquals(Arrays.asList(a.getImageUrl(), clip.getPath()), urls(result));
        assertEquals(trimmed, result.get(1).getVideoUrl());
        assertTrue(new File(trimmed).length() <= 2_000_000);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter's items must match the returned list in the same order, so the screen and
        // the result agree.
        assertEquals(urls(result), urls(((ImageEditListAdapter) rows.getAdapter()).getAllItems()));
    }
}
