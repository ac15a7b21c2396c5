/*
 * Drives each SharingUtils share method from the signed-in home screen and checks the intent it
 * starts, reading Robolectric's queue of started intents in order. Each share call is followed at
 * once by its read, so every assertion meets the intent of the call just made; reordering or
 * dropping a read would pair a check with the wrong share. Email and Instagram go through a
 * chooser, so their real intent is the one wrapped in EXTRA_INTENT. The referral step builds
 * SocialSharingActivity from the intent it was asked to start, then feeds that activity the
 * composer's result.
 */
package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.SocialSharingActivity;
import com.obvomex.ObvoMex.utils.SharingUtils;
import com.obvomex.ObvoMex.utils.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Share a post from the signed-in app: Facebook, Twitter (the composer stand-in), email, SMS and Instagram. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void sharesAPostEachWay() throws Exception {
        ParentBaseActivity home = (ParentBaseActivity) Screens.signIn("jane@example.com", "secret123");
        // Robolectric grants none of the manifest's permissions by itself
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The image URL's last path segment, help, is the name the downloaded file is later looked
        // up under in the app directory.
        Group post = new Gson().fromJson("{\"id\": \"g1\", \"name\": \"Fans\", \"img_full_url\": \""
                + Constants.API_HOST_URL + "/pages/help\"}", Group.class);

        SharingUtils.shareViaFBGroup(home, "A post", "Look at this");
        assertEquals("com.facebook.FacebookActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        SharingUtils.shareViaTwitterGroup(home, "A post", "Look at this");
        Uri tweet = shadowOf(home).getNextStartedActivity().getData();
        // Title, body and hashtag are joined with single spaces: "A post" + " " + "Look at this" +
        // " #ObvoMex".
        assertEquals("A post Look at this #ObvoMex", tweet.getQueryParameter("text"));

        SharingUtils.shareViaSMS("Join my group", "http://localhost/obvomex/groups/g1", home);
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:"), sms.getData());
        // The body is the message, one space, then the link; the smsto: URI holds no number.
        assertEquals("Join my group http://localhost/obvomex/groups/g1", sms.getStringExtra("sms_body"));

        SharingUtils.shareViaEmail("Join my group", "Code 1234 - " + SharingUtils.getDownloadText(home), null, home);
        // The email goes out through a chooser, so the send intent to check is the one wrapped in
        // EXTRA_INTENT.
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text shows that getDownloadText yields the download line with its address
        // twice; trim drops any whitespace around the body.
        assertEquals("Code 1234 - Download the ObvoMex app: http://localhost/obvomex/download http://localhost/obvomex/download",
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

        // the post's photo is downloaded, then handed on as a file of the app's provider
        SharingUtils.shareViaInsta(post, home);
        Intent insta = Screens.started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", insta.getType());
        // The image travels as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.obvomex.RealLifeRealCrime.provider", ((Uri) insta.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // A non-empty file named help in the app directory shows that the download wrote bytes
        // before the share.
        assertTrue(new File(StorageUtils.getApplicationDirectory(home), "help").length() > 0);

        // a referral through Twitter comes back to its caller with the composer's result
        SharingUtils.shareReferralViaTwitterMessage("http://localhost/obvomex/r/jane", "Join me", null, home, 7);
        // The referral is started for a result with request code 7, so it sits in the for-result
        // queue and not the plain one.
        ShadowActivity.IntentForResult referral = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SocialSharingActivity.class.getName(), referral.intent.getComponent().getClassName());
        // Built from the exact intent the home screen asked for, the activity gets the same
        // extras; setup runs create, start and resume, after which the composer request is in its
        // queue.
        Activity sharing = Robolectric.buildActivity(SocialSharingActivity.class, referral.intent).setup().get();
        Intent composer = shadowOf(sharing).getNextStartedActivityForResult().intent;
        assertEquals("Join me #ObvoMex", composer.getData().getQueryParameter("text"));
        // Delivering RESULT_OK to the composer's request makes the sharing activity set that same
        // code as its own result and finish.
        shadowOf(sharing).receiveResult(composer, Activity.RESULT_OK, null);
        assertTrue(sharing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
    }
}
