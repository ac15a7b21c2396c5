/*
 * Checks where the launcher sends the app next. route() opens the launcher screen and returns the
 * class name of the activity it starts. When the splash is marked as not shown, the launcher plays
 * the video address the server gives and then still routes. The stored profile-update flag chooses
 * between profile completion and home.
 */
package com.obvomex.ObvoMex.ui.activity;

import static org.junit.Assert.assertEquals;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.SplashVideoSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherActivityTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * The launcher is opened, and the class name of the first activity it starts is the route.
     */
    private static String route() throws Exception {
        return Screens.started(Screens.open(Screens.launcher())).getComponent().getClassName();
    }

    @Test
    public void firstLaunchPlaysTheServersSplashThenRoutes() throws Exception {
        // Both the shared splash flag and the recorded video address are reset, so the
        // first-launch path runs and the check sees only this launch's playback.
        SplashVideoSingleton.getInstance().setIsSplashVideoScreenShown(false);
        Screens.played = null;
        assertEquals(ProfileCompletionActivity.class.getName(), route());
        // The played address is the server's host plus /media/feed.mp4.
        assertEquals(Constants.API_HOST_URL + "/media/feed.mp4", Screens.played);
    }

    @Test
    public void unfinishedProfileRoutesToProfileCompletion() throws Exception {
        assertEquals(ProfileCompletionActivity.class.getName(), route());
    }

    @Test
    public void finishedProfileRoutesToHome() throws Exception {
        // Marking the profile as updated in shared preferences is what turns the route from
        // profile completion to home.
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setProfileUpdate(true);
        assertEquals(HomeActivity.class.getName(), route());
    }
}
