/*
 * Drives the trimmer under Robolectric: it sets a forum limit of 2 and fakes a 3,500,000-byte
 * video at long.mp4, presses done, and expects RESULT_OK with a file of 1 to 2,000,000 bytes.
 */
package com.obvomex.ObvoMex.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** A video over the forum's size limit, trimmed as the review screen and the post editors start the trimmer (request 1003). */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityTest {

    @Test
    public void theTrimmedVideoKeepsTheStartThatFitsTheLimit() {
        // Gson leaves every other client field at its default, and the 2 here matches the
        // 2_000_000-byte bound asserted below.
        AppSession.getInstance().setObvoMexClient(new Gson().fromJson("{\"forum_video_upload_limit\": 2}", ObvoMexClient.class));
        String path = new File(Environment.getExternalStorageDirectory(), "long.mp4").getPath();
        // One video/avc track of 3,500,000 bytes, 1.75 times that bound, is registered for the
        // path with ShadowMediaExtractor.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[3_500_000]);

        Intent intent = new Intent().putExtra("MAIN_OBJ", Uri.parse(path));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        Activity trimmer = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
        trimmer.findViewById(R.id.tv_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        File trimmed = new File(shadowOf(trimmer).getResultIntent().getData().getPath());
        assertTrue(trimmed.length() > 0);
        assertTrue(trimmed.length() <= 2_000_000);
    }
}
