/*
 * Drives the signed-in home and feed screens under Robolectric against a stub server, checking
 * which cards each screen lists, where a card's tap leads and how locked content is paid for with
 * coins. The StubServer rule sits on an instance field, so JUnit gives every test its own server.
 * Each test starts at home(), which signs in and waits for a known card, so no assert runs before
 * the first feed load. The helpers me() and log() read what the server holds (the user record, the
 * request log file), letting tests check effects that leave nothing on screen. Steps within a test
 * build on each other: a purchase changes the next prompt, and replacing the token or session
 * client affects every later request.
 */
package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.ecourse.ui.Courses.next;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.tap;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.texts;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.toast;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ecourse.ui.activity.AvailableCourseActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The feed jobs from the app's start: sign in, home's featured cards, the feed's cards. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * Signs in and fails at once unless sign-in lands on HomeActivity; waiting for the "Sunset
     * over the bay" card means the feed request has answered before any test counts or taps cards.
     */
    private static Activity home() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        assertEquals(HomeActivity.class, home.getClass());
        waitFor(home, "Sunset over the bay");
        return home;
    }

    /** The signed-in user as the server has it. */
    private static String me() {
        // Fetches the user record with the current access token on each call, so a polling
        // condition that calls it twice makes two requests.
        return StubServer.get("/v1/users/me", ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void homeShowsFeaturedCardsAndTheFeedItsCards() throws Exception {
        Activity home = home();
        // Home lists these four texts but not "Photography", which only the full feed offers as a
        // tap target.
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Screenwriting", "How we write", "Spring sale at the bookshop", "Shop now")));
        assertFalse(texts(home).contains("Photography"));

        Activity feed = Screens.open(new Intent(home, FeedActivity.class));
        // The unfiltered feed has 19 items; tapping Photography narrows it to 5, keeps the
        // bay-sunset card and sets that word as the screen title.
        Screens.await(() -> ((RecyclerView) feed.findViewById(R.id.feed_list)).getAdapter().getItemCount() == 19);
        tap(feed, "Photography");
        Screens.await(() -> ((RecyclerView) feed.findViewById(R.id.feed_list)).getAdapter().getItemCount() == 5);
        waitFor(feed, "Sunset over the bay");
        assertEquals("Photography", feed.getTitle().toString());
    }

    @Test
    public void courseCardOpensTheCourseByItsStatus() throws Exception {
        Activity home = home();
        tap(home, "Poetry Workshop");
        Activity mine = next(home);
        assertEquals(MyCourseActivity.class, mine.getClass());
        // The two course screens receive the id under differently cased extra keys ("courseId"
        // here, "CourseId" below), so each assert reads its own key; 0 is the default if the key
        // is absent.
        assertEquals(2, mine.getIntent().getIntExtra("courseId", 0));
        waitFor(mine, "Poetry Workshop");

        tap(home, "Screenwriting");
        Activity available = next(home);
        assertEquals(AvailableCourseActivity.class, available.getClass());
        assertEquals(4, available.getIntent().getIntExtra("CourseId", 0));

        // The same Screenwriting card reached from the feed leads to the same activity type as
        // from home.
        Activity feed = Screens.open(new Intent(home, FeedActivity.class));
        tap(feed, "Screenwriting");
        assertEquals(AvailableCourseActivity.class, next(feed).getClass());

        // Swaps the session's client for one whose home_screen_type is 'mosaic' and opens a fresh
        // home, whose list then uses a GridLayoutManager while the card still routes by course
        // status.
        AppSession.getInstance().setObvoMexClient(Response.parseGson(new JSONObject("{home_screen_type: 'mosaic'}"), null, ObvoMexClient.class));
        Activity mosaic = Screens.open(new Intent(home, HomeActivity.class));
        tap(mosaic, "Poetry Workshop");
        assertTrue(((RecyclerView) mosaic.findViewById(R.id.feed_list)).getLayoutManager() instanceof GridLayoutManager);
        Activity course = next(mosaic);
        assertEquals(MyCourseActivity.class, course.getClass());
        // loaded before the token expires, so its course request is not refused half-way
        waitFor(course, "Poetry Workshop");

        // With the token replaced, the Screenwriting tap's course request fails and the user sees
        // the toast polled for below.
        ObvoMexOAuthManager.setAccessToken(Response.parseGson(new JSONObject("{access_token: 'expired'}"), null, OAuthAccessToken.class));
        tap(home, "Screenwriting");
        Screens.await(() -> "Course not available".equals(toast()));
    }

    @Test
    public void adCallToActionAndArticleOpenTheirPages() throws Exception {
        Activity home = home();
        tap(home, "Shop now");
        // The ad's call to action starts a view of the sale address, and the test then waits for
        // the stub server log to record the analytics POST answered with 200.
        assertEquals("https://example.com/sale", Screens.started(home).getDataString());
        // the request may carry the location query that an earlier test left the app
        Screens.await(() -> log().contains("POST /v1/feed_ads_analytics HTTP/1.1\" 200"));

        tap(home, "How we write");
        assertEquals("https://example.com/articles/how-we-write", Screens.started(home).getDataString());
    }

    /**
     * Reads the whole stub server log from the working directory on every call; an IOException is
     * rethrown unchecked as AssertionError so callers, lambdas included, need no throws clause.
     */
    private static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Says yes to the dialog on screen; returns what it asked. */
    private static String confirm() {
        AlertDialog dialog = Screens.dialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button's listener posted, so callers see the dialog's outcome
        // right after confirm returns.
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void lockedCardsPromptVipAndUnlockWithCoins() throws Exception {
        Activity home = home();
        // A members-only card starts DialogActivity instead of opening its article.
        tap(home, "Members' letter");
        assertEquals(DialogActivity.class.getName(), Screens.started(home).getComponent().getClassName());

        // This card costs 80 coins; confirming with fewer leaves a second dialog telling the user
        // they lack coins.
        tap(home, "The full manuscript");
        assertEquals("Unlock The full manuscript for 80 coins?", confirm());
        assertEquals("You don't have enough coins", Screens.dialogMessage());

        tap(home, "Bonus chapter");
        confirm();
        // After the unlock the server record must show 30 coins and "c9"; that 30 is what the
        // course enrolment below brings to 0, and the next tap on the card opens its article
        // instead of prompting.
        Screens.await(() -> me().contains("\"coins\": 30") && me().contains("\"c9\""));
        tap(home, "Bonus chapter");
        assertEquals("https://example.com/articles/bonus", Screens.started(home).getDataString());

        tap(home, "Street Photography");
        Activity course = next(home);
        waitFor(course, "Street Photography");
        // The first enrol click asks to unlock with coins; only after the server shows 0 coins and
        // "108" does a second click enrol and open the success screen.
        course.findViewById(R.id.tvEnroll).performClick();
        confirm();
        Screens.await(() -> me().contains("\"coins\": 0") && me().contains("\"108\""));
        course.findViewById(R.id.tvEnroll).performClick();
        assertTrue(texts(next(course)).contains("You have successfully enrolled in Street Photography"));
    }
}
