/*
 * Hosts the news feed and a group-filter drawer. onCreate wires any GroupNavigationFragment to the
 * drawer and to this activity as its apply callback, then fills the empty containers once the
 * session block runs. The filter menu item opens the drawer, and applying a filter reloads the
 * feed fragment with the intent's extras.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.GroupNavigationFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;

/**
 * The news feed, the first screen when the community has no home screen. Its right-hand drawer
 * filters the feed by groups.
 */
public class FeedActivity extends BaseActivity implements GroupNavigationFragment.GroupApplyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so fragments restored there are caught; at that point
        // the content view isn't set yet, so the drawer found may be null.
        getSupportFragmentManager().addFragmentOnAttachListener((manager, fragment) -> {
            if (fragment instanceof GroupNavigationFragment) {
                ((GroupNavigationFragment) fragment).setDrawer(findViewById(R.id.drawer_layout));
                ((GroupNavigationFragment) fragment).setGroupApplyCallback(this);
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        // Gives a fragment already in the navigation container the drawer now that the layout
        // exists.
        if (getSupportFragmentManager().findFragmentById(R.id.group_navigation) instanceof GroupNavigationFragment) {
            ((GroupNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.group_navigation)).setDrawer(findViewById(R.id.drawer_layout));
        }
        withSession(() -> {
            // Only an empty container gets the feed and drawer fragments, so a recreated screen
            // keeps its restored ones instead of stacking new ones.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout) == null) {
                getSegueBuilderTo(NewsFeedFragment.class).withArgs(getIntent().getExtras()).segueTo();
                getSupportFragmentManager().beginTransaction().replace(R.id.group_navigation, new GroupNavigationFragment()).commit();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.action_filter, 0, R.string.feed_filter_groups).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_filter) return super.onOptionsItemSelected(item);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT);
        return true;
    }

    /** The feed again, with the groups the drawer saved. */
    @Override
    public void onApplyGroupFilter() {
        // Shows a new NewsFeedFragment with the same extras, for example the topic id sent by
        // FeedTopicActivity.
        getSegueBuilderTo(NewsFeedFragment.class).withArgs(getIntent().getExtras()).segueTo();
    }
}
