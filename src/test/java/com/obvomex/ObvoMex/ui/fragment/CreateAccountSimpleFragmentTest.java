/*
 * Robolectric tests of completing a new account. Signing in as an account the stub server treats
 * as incomplete lands on ProfileCompletionActivity. fill() types a username, email, password and a
 * fixed profile text there and taps create. Each test then checks either the resulting session and
 * route or the warning dialog shown.
 */
package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.ProfileCompletionActivity;
import com.obvomex.ObvoMex.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountSimpleFragmentTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity fill(String username, String email, String password) throws Exception {
        Activity form = Screens.signIn("new@example.com", "welcome1");
        assertEquals(ProfileCompletionActivity.class, form.getClass());
        Screens.type(form, R.id.username, username);
        Screens.type(form, R.id.email, email);
        Screens.type(form, R.id.password, password);
        // The text typed into the profile field becomes the user's bio, as the first test checks.
        Screens.type(form, R.id.profile, "Painter");
        form.findViewById(R.id.create_account).performClick();
        return form;
    }

    @Test
    public void finishingTheAccountUpdatesTheUserAndRoutesHome() throws Exception {
        Activity form = fill("newbie", "newbie@example.com", "newsecret");

        Screens.await(form::isFinishing);
        assertEquals("newbie", AppSession.getInstance().getMainUser().getUsername());
        assertEquals("Painter", AppSession.getInstance().getMainUser().getBio());
        // Once the form has finished, launching the app again goes straight to the home screen.
        assertEquals(HomeActivity.class, Screens.launch().getClass());
    }

    @Test
    public void formChecksShowTheirWarnings() throws Exception {
        // A five-letter password draws the password warning.
        Activity form = fill("newbie", "newbie@example.com", "short");
        assertEquals(form.getString(R.string.warning_msg_user_form_password_error), Screens.dialogMessage());

        Screens.type(form, R.id.password, "newsecret");
        Screens.type(form, R.id.email, "not-an-email");
        form.findViewById(R.id.create_account).performClick();
        assertEquals(form.getString(R.string.warning_msg_user_form_filling_error), Screens.dialogMessage());

        Screens.type(form, R.id.email, "newbie@example.com");
        // With the local checks now passing, the name "jane" belongs to an existing member and is
        // refused by the server. The server's own message is shown as is, and the form stays open.
        Screens.type(form, R.id.username, "jane");
        form.findViewById(R.id.create_account).performClick();
        assertEquals("Username has already been taken", Screens.dialogMessage());
        assertTrue(!form.isFinishing());
    }
}
