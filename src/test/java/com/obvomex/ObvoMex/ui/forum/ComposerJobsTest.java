package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.FreshFileProvider;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComposerJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Rule
    public FreshFileProvider roots = new FreshFileProvider();

    /** The message of the dialog the composer shows next; then closes it. */
    private static String warning() {
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private static String posts() {
        return StubServer.get("/v1/groups?forum_group_id=101", ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void writeAPostInTheGroupWithItsTextAndMediaChecks() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        Activity composer = ForumPostJobsTest.clickForResult(forum, R.id.new_post, NewDiscussionActivity.class);
        EditText text = composer.findViewById(R.id.etDiscussionText);

        text.setText("Too short");
        composer.findViewById(R.id.tvPost).performClick();
        assertEquals(composer.getString(R.string.min_character_limit_10), warning());

        StringBuilder longText = new StringBuilder();
        while (longText.length() <= 2000) longText.append("All day long. ");
        text.setText(longText);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(composer.getString(R.string.character_limit_100), warning());
        assertEquals(2000, text.getText().length());

        MultiphotoDiscussionFragment fragment = ForumPostJobsTest.composerOf(composer);
        fragment.onActivityResult(500, Activity.RESULT_OK, ForumPostJobsTest.video(composer, "one.mp4"));
        ForumPostJobsTest.listScreenDone(composer, 0);
        fragment.onActivityResult(500, Activity.RESULT_OK, ForumPostJobsTest.video(composer, "two.mp4"));
        assertEquals(composer.getString(R.string.multiphotovideoattachment_warning), warning());

        String[] photos = new String[21];
        for (int i = 0; i < photos.length; i++) photos[i] = ForumPostJobsTest.photo("photo" + i + ".jpg");
        fragment.onActivityResult(1011, Activity.RESULT_OK, ForumPostJobsTest.gallery(photos));
        ForumPostJobsTest.listScreenDone(composer, 0);
        composer.findViewById(R.id.tvPost).performClick();
        assertEquals(composer.getString(R.string.multiphotattachment_warning), warning());
        composer.findViewById(R.id.rl_attachment_container).performClick();
        ForumPostJobsTest.listScreenDone(composer, 22);

        text.setText("Who is coming to the meet-up on Friday?");
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(() -> posts().contains("Who is coming to the meet-up on Friday?"));
        Screens.await(composer::isFinishing);
    }
}
