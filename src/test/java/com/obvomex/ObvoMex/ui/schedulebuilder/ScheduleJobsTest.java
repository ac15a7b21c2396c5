/*
 * Checks schedule screens after sign-in by opening NameScheduleDetailActivity with the extras a
 * schedule card sends, then following its search, own-schedule view, share menu, maps list and
 * item details against the stub server's data. schedule() is the shared entry; it waits for both
 * the adapter count and the number of attached rows, because row() reads child views, which exist
 * only after layout. festival() loads schedule 12 with three items, while schedule 13 has none and
 * exercises the empty message. One test changes a shared static date formatter's time zone and
 * restores it in finally so other tests keep the original zone.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.FullScreenImageActivity;
import com.obvomex.ObvoMex.ui.activity.ItineraryInfoActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.MapsListActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.NameScheduleDetailActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.ScheduleSearchActivity;
import com.obvomex.ObvoMex.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.TimeZone;

/** The schedule jobs, after sign-in, from the screen a schedule card opens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /** Signs in, then opens the schedule as a card does: its JSON under "schedule_model"; waits for its items. */
    private static Activity schedule(String json, boolean viewMode, int rows) throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        Activity schedule = Screens.open(new Intent(home, NameScheduleDetailActivity.class)
                .putExtra("schedule_model", json).putExtra("show_view_schedule", viewMode));
        RecyclerView list = schedule.findViewById(R.id.rv_schedules);
        // At most two rows are expected to be attached: 3 items give 2 children, 0 items give 0
        // children with the grid message shown instead of hidden.
        Screens.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == Math.min(rows, 2)
                && schedule.findViewById(R.id.tv_grid_message).getVisibility() == (rows > 0 ? View.GONE : View.VISIBLE));
        return schedule;
    }

    private static Activity festival() throws Exception {
        return schedule("{\"id\":12,\"title\":\"Festival Weekend\",\"location\":\"Austin, TX\"}", false, 3);
    }

    /**
     * Position counts attached child views, not adapter positions, so this matches item order only
     * while the list shows its first rows.
     */
    private static String row(Activity activity, int position, int id) {
        return ((TextView) ((RecyclerView) activity.findViewById(R.id.rv_schedules)).getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleShowsDatedItemsInThemeColoursSearchesAndShares() throws Exception {
        Activity schedule = festival();
        assertEquals("Opening Keynote", row(schedule, 0, R.id.tvEventName));
        assertEquals("Film Workshop", row(schedule, 1, R.id.tvEventName));
        // The title and the first row's event name share one colour taken from the schedule's
        // theme.
        assertEquals(Color.parseColor("#BF360C"), ((TextView) schedule.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#BF360C"), ((TextView) ((RecyclerView) schedule.findViewById(R.id.rv_schedules))
                .getChildAt(0).findViewById(R.id.tvEventName)).getCurrentTextColor());
        assertEquals("Austin, TX", ((TextView) schedule.findViewById(R.id.tv_city)).getText().toString());

        schedule.findViewById(R.id.tv_search).performClick();
        Intent searchIntent = Screens.started(schedule);
        // The default passed is true, so the assert fails unless the search intent carries
        // "is_view_schedile" set to false.
        assertFalse(searchIntent.getBooleanExtra("is_view_schedile", true));
        Activity search = Screens.open(searchIntent);
        assertEquals(ScheduleSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_search)).setText("workshop");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_schedules);
        Screens.await(() -> found.getAdapter().getItemCount() == 1 && found.getChildCount() == 1);
        assertEquals("Film Workshop", row(search, 0, R.id.tvEventName));

        // Switches the list to the user's own schedule, which holds just the closing concert.
        schedule.findViewById(R.id.tv_view_schedule).performClick();
        Screens.await(() -> ((RecyclerView) schedule.findViewById(R.id.rv_schedules)).getAdapter().getItemCount() == 1
                && ((RecyclerView) schedule.findViewById(R.id.rv_schedules)).getChildCount() == 1);
        assertEquals("Closing Concert", row(schedule, 0, R.id.tvEventName));
        schedule.findViewById(R.id.iv_share).performClick();
        // Invokes the popup's listener with its first item directly; the share then starts a
        // chooser whose wrapped intent's text is the schedule's link carrying id 12.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        Intent chooser = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://localhost/obvomex/schedule_builders/12?assignor=u1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aScheduleWithNothingAddedSaysSoAndOffersNoMaps() throws Exception {
        // In view mode with no items, the maps entry and the city line are hidden and the empty
        // message shows.
        Activity schedule = schedule("{\"id\":13,\"title\":\"Quiet Retreat\"}", true, 0);
        assertEquals(View.GONE, schedule.findViewById(R.id.tv_view_maps).getVisibility());
        assertEquals(View.GONE, schedule.findViewById(R.id.tv_city).getVisibility());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.tv_grid_message).getVisibility());
    }

    @Test
    public void anItemAddedElsewhereJoinsMySchedule() throws Exception {
        Activity schedule = festival();
        // The broadcast is limited to the app's package and names item 101; idling runs the
        // receiver, after which the user's own schedule holds two items with the keynote first.
        schedule.sendBroadcast(new Intent("schedule_added").setPackage(schedule.getPackageName()).putExtra("itemID", 101));
        ShadowLooper.idleMainLooper();
        schedule.findViewById(R.id.tv_view_schedule).performClick();
        RecyclerView list = schedule.findViewById(R.id.rv_schedules);
        Screens.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Opening Keynote", row(schedule, 0, R.id.tvEventName));
    }

    @Test
    public void mapsListOpensOneMap() throws Exception {
        Activity schedule = festival();
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.tv_view_maps).getVisibility());
        // The maps list carries the schedule's title and two maps; the first opens a full-screen
        // image titled with the map's name, its link ending in the grounds picture.
        Activity maps = Screens.click(schedule, R.id.tv_view_maps);
        assertEquals(MapsListActivity.class, maps.getClass());
        assertEquals("Festival Weekend", ((TextView) maps.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = maps.findViewById(R.id.recycler_view);
        Screens.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Activity map = Screens.open(Screens.started(maps));
        assertEquals(FullScreenImageActivity.class, map.getClass());
        assertEquals("Main grounds", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(map.getIntent().getStringExtra("image_link").endsWith("/media/grounds.png"));
    }

    @Test
    public void itineraryEventShowsItsDetailsAndMailsThroughTheChooser() throws Exception {
        // EVENT_TIME_FORMAT is a shared static formatter; pinning it to Asia/Tokyo makes the
        // expected date text, zone abbreviation included, independent of the machine's zone.
        TimeZone deviceZone = DateUtils.EVENT_TIME_FORMAT.getTimeZone();
        DateUtils.EVENT_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Activity schedule = festival();
            ((RecyclerView) schedule.findViewById(R.id.rv_schedules)).getChildAt(0).performClick();
            Activity event = Screens.open(Screens.started(schedule));
            assertEquals(ItineraryInfoActivity.class, event.getClass());
            TextView name = event.findViewById(R.id.tvEventName);
            assertEquals("Opening Keynote", name.getText().toString());
            assertEquals(Color.parseColor("#C62828"), name.getCurrentTextColor());
            assertEquals("SAT, MAR 6, 2027 AT 12:30 AM (JST)", ((TextView) event.findViewById(R.id.tvEventDate)).getText().toString());
            assertEquals("Hall A", ((TextView) event.findViewById(R.id.tvEventLocation)).getText().toString());
            WebView description = event.findViewById(R.id.tvEventDescription);
            // The description is HTML loaded with loadDataWithBaseURL, so the check reads the data
            // the shadow recorded rather than rendered text.
            assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Welcome and plans."));

            // Feeding a mailto link to the page's WebViewClient makes the screen start a chooser
            // wrapping an ACTION_SENDTO intent for that address.
            shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "mailto:events@example.com");
            Intent chooser = shadowOf(event).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals("events@example.com", mail.getData().getSchemeSpecificPart());
        } finally {
            // Restores the zone read before the change, even when an assert above failed.
            DateUtils.EVENT_TIME_FORMAT.setTimeZone(deviceZone);
        }
    }
}
