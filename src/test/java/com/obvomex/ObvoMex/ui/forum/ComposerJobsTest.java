package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.NewDiscussionActivity;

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
    public void writeAPostInTheGroupWithItsTextChecks() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        Activity composer = Screens.click(forum, R.id.new_post);
        assertEquals(NewDiscussionActivity.class, composer.getClass());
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

        text.setText("Who is coming to the meet-up on Friday?");
        composer.findViewById(R.id.tvPost).performClick();
        Screens.await(() -> posts().contains("Who is coming to the meet-up on Friday?"));
        Screens.await(composer::isFinishing);
    }
}
