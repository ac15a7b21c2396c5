/*
 * One Robolectric test: the home screen's help button opens a screen whose WebView loads the help
 * URL under the help title. The stub server also serves that page for the user's token.
 */
package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFaqFragmentTest {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void showsTheHelpPage() throws Exception {
        Activity help = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_help);

        WebView page = help.findViewById(R.id.webview);
        assertEquals(Constants.HELP_AND_FAQ_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(help.getString(R.string.label_help_and_fag), help.getTitle().toString());
        String token = ObvoMexOAuthManager.getAccessToken().getAccessToken();
        // The path is the help URL with the API host prefix cut off, which relies on the URL
        // starting with that host. The reply reads as the status, then the body.
        assertTrue(StubServer.get(Constants.HELP_AND_FAQ_URL.substring(Constants.API_HOST_URL.length()), token)
                .startsWith("200 <html><head><title>Help &amp; FAQ"));
    }
}
