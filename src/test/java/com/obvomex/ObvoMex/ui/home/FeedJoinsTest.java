/*
 * Checks two paths out of the feed screen reached through home's feed entry: narrowing it by
 * groups in a side drawer, and opening a donation card. The drawer slides in and RecyclerView lays
 * rows out during draw passes, so settle() advances the main looper and draws the window to an
 * off-screen bitmap between steps; without that, taps by text could miss rows that are not yet
 * laid out. Each test starts from feed(), which waits for the full list of 19 items.
 */
package com.obvomex.ObvoMex.ui.home;

import static com.obvomex.ObvoMex.ecourse.ui.Courses.next;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.tap;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.donation.DonationDetailsActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The feed's joins from the app's start (home's Feed entry): its group filter drawer, and a donation card's click. */
@RunWith(RobolectricTestRunner.class)
public class FeedJoinsTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity feed() throws Exception {
        // Clicks home's feed entry and waits until the adapter holds all 19 items, the unfiltered
        // baseline both tests compare against.
        Activity feed = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_feed);
        assertEquals(FeedActivity.class, feed.getClass());
        Screens.await(() -> list(feed).getAdapter().getItemCount() == 19);
        return feed;
    }

    private static RecyclerView list(Activity feed) {
        return feed.findViewById(R.id.feed_list);
    }

    /** Lets the screen run its frames for a second, drawn as the display draws them: the drawer slides, the rows lay out again. */
    private static void settle(Activity feed) {
        // Twenty 50 ms steps advance one second of clock; the 320x480 bitmap is only a surface to
        // draw on, forcing layout and animation frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            feed.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Settles after each tap so the next row is found in the drawer as re-rendered by the previous
     * tap.
     */
    private static void tapInDrawer(Activity feed, String... rows) {
        for (String row : rows) {
            tap(feed, row);
            settle(feed);
        }
    }

    @Test
    public void groupsAppliedInTheDrawerFilterTheFeedAndRemoveClearsThem() throws Exception {
        Activity feed = feed();
        shadowOf(feed).clickMenuItem(R.id.action_filter);
        settle(feed);
        // Choosing General and Events then Apply leaves exactly two cards in this order; Remove in
        // the reopened drawer restores all 19.
        tapInDrawer(feed, "General", "Events", "Apply");
        Screens.await(() -> texts(list(feed)).equals(Arrays.asList("Sunset over the bay", "Behind the scenes")));

        shadowOf(feed).clickMenuItem(R.id.action_filter);
        settle(feed);
        tapInDrawer(feed, "Remove");
        Screens.await(() -> list(feed).getAdapter().getItemCount() == 19);
    }

    @Test
    public void donationCardOpensTheDonationWithTheCard() throws Exception {
        Activity feed = feed();
        // Scrolling to position 12 attaches the donation card's view, since a tap by text finds
        // only attached rows; the donation screen then lists three amounts.
        list(feed).scrollToPosition(12);
        tap(feed, "Help the library");
        Activity donation = next(feed);
        assertEquals(DonationDetailsActivity.class, donation.getClass());
        Screens.await(() -> ((RecyclerView) donation.findViewById(R.id.donation_amounts)).getChildCount() == 3);
    }
}
