/*
 * Signs up a new member through the form and reaches the group choice screen, then picks groups
 * from its three-row list. groupChoice sets the shared list field after waiting for three items
 * and giving the list a size. row and the tests then read views from it, so groupChoice must run
 * first in each test. Results are checked against the groups the stub server holds for the new
 * user, read with the current access token.
 */
package com.obvomex.ObvoMex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserGroupSelectActivityTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by groupChoice; row reads from it, so it is null until groupChoice has run.
     */
    private RecyclerView list;

    /** Signs up as the seed's new member: finishing the account opens the group choice, which lists the groups. */
    private Activity groupChoice() throws Exception {
        // Signing in with this seed account opens the account form instead of home.
        Activity form = Screens.signIn("new@example.com", "welcome1");
        Screens.type(form, R.id.username, "newbie");
        Screens.type(form, R.id.email, "newbie@example.com");
        Screens.type(form, R.id.password, "newsecret");
        form.findViewById(R.id.create_account).performClick();
        Activity groups = Screens.open(Screens.started(form));
        assertEquals(NewUserGroupSelectActivity.class, groups.getClass());
        list = groups.findViewById(R.id.rv_groups);
        // The adapter fills from the server in the background, so the test waits until all three
        // groups are listed.
        Screens.await(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt gives null. 1080 by 1920 is enough room for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return groups;
    }

    private CheckBox row(int position) {
        // The child index matches the adapter position only because the list is unscrolled and
        // every row fits on screen.
        return list.getChildAt(position).findViewById(R.id.cb_group);
    }

    private static String myGroups() {
        // Reads the new user's joined groups from the stub server with the signed-in token; the
        // answer starts with the status code.
        return StubServer.get("/v1/users/u2/forum_groups", ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void twoChosenGroupsAreJoined() throws Exception {
        Activity groups = groupChoice();
        assertEquals("General Courses Events", row(0).getText() + " " + row(1).getText() + " " + row(2).getText());
        // Tapping the second row's info icon adds the group's description as the last child of the
        // root layout.
        list.getChildAt(1).findViewById(R.id.iv_info).performClick();
        ViewGroup root = groups.findViewById(R.id.fl_root);
        assertEquals("Questions about the courses", ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString());

        row(0).performClick();
        row(2).performClick();
        groups.findViewById(R.id.ll_next).performClick();

        assertEquals(AppLauncherActivity.class.getName(), Screens.started(groups).getComponent().getClassName());
        String joined = myGroups();
        // Rows 0 and 2 were ticked, so General and Events are joined and Courses is not.
        assertEquals(true, joined.contains("General") && joined.contains("Events") && !joined.contains("Courses"));
        // The app's local list holds the same two groups.
        assertEquals(2, AppUtils.getAllForumGroupList().size());
    }

    @Test
    public void skipGoesOnWithoutJoiningAndNextNeedsAGroup() throws Exception {
        Activity groups = groupChoice();
        groups.findViewById(R.id.ll_next).performClick();
        // Next with nothing ticked shows an error and keeps the screen open.
        assertEquals("Choose at least one group", Screens.dialogMessage());
        assertFalse(groups.isFinishing());
        // the loader is gone: the list takes touches again
        assertEquals(View.GONE, groups.findViewById(R.id.loaderview).getVisibility());

        groups.findViewById(R.id.tv_skip).performClick();
        assertEquals(AppLauncherActivity.class.getName(), Screens.started(groups).getComponent().getClassName());
        // Skip joins nothing: the server answers with status 200 and an empty forum_groups list.
        assertEquals("200 {\"forum_groups\": []}", myGroups());
    }
}
