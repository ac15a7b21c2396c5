package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.sharing.ShareIntent;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.utils.SmsSender;
import com.obvomex.ObvoMex.utils.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Share a post from the signed-in app: Facebook, Twitter (the composer stand-in), email, SMS and Instagram. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void sharesAPostEachWay() throws Exception {
        ParentBaseActivity home = (ParentBaseActivity) Screens.signIn("jane@example.com", "secret123");
        // Robolectric grants none of the manifest's permissions by itself
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);

        ApplicationPager.shareFacebook(home, "A post", "Look at this", "group_share_goal", "ObvoMex", "http://localhost/obvomex/groups/g1");
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        ApplicationPager.shareTwitter(home, "A post", "Look at this", null, "ObvoMex", "http://localhost/obvomex/groups/g1");
        Uri tweet = shadowOf(home).getNextStartedActivity().getData();
        assertEquals("A post Look at this #ObvoMex", tweet.getQueryParameter("text"));
        assertEquals("http://localhost/obvomex/groups/g1", tweet.getQueryParameter("url"));

        SmsSender.sendSmsWithNewActivity("Join my group http://localhost/obvomex/groups/g1", home);
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals("Join my group http://localhost/obvomex/groups/g1", sms.getStringExtra("sms_body"));

        new ShareIntent.Builder("<b>Fans</b><br><br>Click to see more:").setSubject("Check this out").setType("vnd.android.cursor.dir/email")
                .setContext(home).build().share(home, () -> StorageUtils.getApplicationDirectory(home));
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this out", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Fans\n\nClick to see more:", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

        // the post's photo is downloaded from the web, then handed to the chooser as a file of the app's provider
        new ShareIntent.Builder("").setFile(Constants.API_HOST_URL + "/pages/help").setType("image/*")
                .setContext(home).build().share(home, () -> StorageUtils.getApplicationDirectory(home));
        Intent insta = Screens.started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri photo = insta.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obvomex.ObvoMex.share", photo.getAuthority());
        assertEquals("help", photo.getLastPathSegment());
        assertTrue(new File(StorageUtils.getApplicationDirectory(home), "help").length() > 0);
    }
}
