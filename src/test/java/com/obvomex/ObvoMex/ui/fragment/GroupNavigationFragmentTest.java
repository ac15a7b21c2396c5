/*
 * Robolectric tests of the group filter fragment, hosted in the right-hand drawer of a bare test
 * activity. Host builds the drawer, hands it and an apply callback to the fragment, and counts
 * callbacks and right-drawer closings. The helpers read the list's rows as text, tap rows by
 * title, press the fragment's buttons and read the stored filter from SharedPref. Each test ticks
 * rows, applies or removes, then checks the stored id string, the rows and the counts together.
 */
package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The feed's group filter in a right-hand drawer, for the signed-in member of the seed's three groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupNavigationFragmentTest {

    @Rule
    public StubServer server = new StubServer();

    /** Hosts the filter as a feed screen does: the drawer and the callback handed over; the applies and the drawer's closings counted. */
    public static class Host extends BaseActivity {
        DrawerLayout drawer;
        GroupNavigationFragment filter = new GroupNavigationFragment();
        int applied;
        int closedRight;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // closeDrawer is overridden only to count closings of the right drawer before doing
            // the real close.
            drawer = new DrawerLayout(this) {
                @Override
                public void closeDrawer(int gravity) {
                    if (gravity == Gravity.RIGHT) closedRight++;
                    super.closeDrawer(gravity);
                }
            };
            // -1 is MATCH_PARENT. The first child has no gravity, so it is the drawer's content;
            // the second has RIGHT gravity and is the panel the fragment fills.
            drawer.addView(new FrameLayout(this), new DrawerLayout.LayoutParams(-1, -1));
            FrameLayout panel = new FrameLayout(this);
            // The panel needs an id so the fragment transaction can place the filter into it.
            panel.setId(View.generateViewId());
            drawer.addView(panel, new DrawerLayout.LayoutParams(-1, -1, Gravity.RIGHT));
            setContentView(drawer);
            filter.setDrawer(drawer);
            filter.setGroupApplyCallback(() -> applied++);
            // commitNow makes the fragment's view exist as soon as setup() returns, which every
            // helper relies on.
            getSupportFragmentManager().beginTransaction().replace(panel.getId(), filter).commitNow();
        }
    }

    private Host host;

    @Before
    public void signInAndOpen() throws Exception {
        Screens.signIn("jane@example.com", "secret123");
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The rows' ticks, "+" for ticked, after the list lays them out again. */
    private String rows() {
        RecyclerView list = host.filter.getView().findViewById(R.id.recyclerView);
        // An exact measure and layout make the RecyclerView create and bind its child rows, so
        // getChildAt sees the current ticks.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Rows are TextViews that also implement Checkable. A ticked row reads as, for
            // example, "+General".
            rows.add((((android.widget.Checkable) row).isChecked() ? "+" : "") + row.getText());
        }
        return String.join(" ", rows);
    }

    private void tap(String title) {
        RecyclerView list = host.filter.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) list.getChildAt(i).performClick();
        }
        rows();
    }

    private void press(int button) {
        host.filter.getView().findViewById(button).performClick();
        // Idling the main looper for up to a second lets work posted by the click run before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String stored() {
        return SharedPref.getInstance(host).getGroupList(false);
    }

    @Test
    public void applyKeepsTheTickedGroupsAndRemoveClearsThem() {
        assertEquals("Filter News feed by groups", ((TextView) host.filter.getView().findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("All groups General Courses Events", rows());
        tap("General");
        tap("Events");
        press(R.id.button_apply);
        // The stored filter concatenates each ticked group's id wrapped in underscores. General is
        // 101 and Events is 103, giving "_101__103_".
        assertEquals("_101__103_", stored());
        assertEquals(1, host.applied);
        assertEquals(1, host.closedRight);

        // refreshGroupFilter re-reads the ticks from the stored filter, so General and Events show
        // ticked again.
        host.filter.refreshGroupFilter();
        assertEquals("All groups +General Courses +Events", rows());
        tap("Events");
        press(R.id.button_apply);
        assertEquals("_101_", stored());

        press(R.id.button_remove);
        // Remove empties the stored filter and unticks every row. It also runs the callback and
        // closes the drawer, making three of each after the two applies.
        assertEquals("", stored());
        assertEquals("All groups General Courses Events", rows());
        assertEquals(3, host.applied);
        assertEquals(3, host.closedRight);
    }

    @Test
    public void selectAllTicksEveryGroupAndShowsOnceAllAre() {
        tap("All groups");
        assertEquals("+All groups +General +Courses +Events", rows());
        tap("Courses");
        // Unticking one group also unticks "All groups". Ticking it back re-ticks "All groups"
        // once every group is ticked again.
        assertEquals("All groups +General Courses +Events", rows());
        tap("Courses");
        assertEquals("+All groups +General +Courses +Events", rows());
        press(R.id.button_apply);
        // Only membership of each id is checked, not the order of the ids.
        assertEquals(true, stored().contains("_101_") && stored().contains("_102_") && stored().contains("_103_"));
    }
}
