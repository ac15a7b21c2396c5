/*
 * Checks the email sign-in form against the stub server. A correct password lands on home with the
 * user and community set in AppSession, and a later launch goes straight to home. A wrong password
 * shows the server's error message and leaves no signed-in user.
 */
package com.obvomex.ObvoMex.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void signInWithoutSessionLandsOnHome() throws Exception {
        // Screens.signIn goes from launch through the form with these seed credentials.
        Activity landed = Screens.signIn("jane@example.com", "secret123");

        assertEquals(HomeActivity.class, landed.getClass());
        assertEquals("jane", AppSession.getInstance().getMainUser().getUsername());
        assertEquals("ObvoMex", AppSession.getInstance().getCommunity().getName());
        // Once the session exists, a fresh launch skips the form and opens home directly.
        assertEquals(HomeActivity.class, Screens.launch().getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // The launch screen starts the form, which is then opened as an activity.
        Activity form = Screens.open(Screens.started(Screens.launch()));
        Screens.type(form, R.id.email, "jane@example.com");
        Screens.type(form, R.id.password, "wrong-password");
        form.findViewById(R.id.sign_in).performClick();

        assertEquals("Invalid email or password", Screens.dialogMessage());
        // A failed sign-in sets no main user.
        assertEquals(null, AppSession.getInstance().getMainUser());
    }
}
