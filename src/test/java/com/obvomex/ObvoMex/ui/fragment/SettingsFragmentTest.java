/*
 * Robolectric tests of the settings screen and the screens it opens: notification switches, the
 * version line, group membership, feed topics, language, logout and account deletion. Each test
 * signs in against the rule's StubServer and drives the screens through clicks and list taps. It
 * then checks both what the screens show and what the server holds, often by reopening a screen or
 * by querying the server with the user's token.
 */
package com.obvomex.ObvoMex.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity openSettings() throws Exception {
        Activity settings = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_settings);
        // In the server's settings the direct-messages switch starts on, so waiting for it to be
        // checked waits for those settings to arrive.
        Screens.await(() -> ((Switch) settings.findViewById(R.id.switch_direct_messages)).isChecked());
        return settings;
    }

    /** The rows of a list screen, once the server's have come. */
    private static List<String> rows(Activity activity, int count) {
        ListView list = activity.findViewById(R.id.list);
        // The wait ends only when the list holds exactly count rows.
        Screens.await(() -> list.getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(String.valueOf(list.getItemAtPosition(i)));
        return rows;
    }

    /** Opens the screen a tap on the list's row starts. */
    private static Activity tapRow(Activity activity, String row) throws Exception {
        ListView list = activity.findViewById(R.id.list);
        // Passing the current count makes the wait pass at once. The row text must be present for
        // the position to be valid.
        int position = rows(activity, list.getCount()).indexOf(row);
        // The clicked view is built fresh from the adapter rather than taken from the screen, and
        // the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The tap starts an activity: started() gives the intent and open() brings up that screen.
        return Screens.open(Screens.started(activity));
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm(Dialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.findViewById(R.id.d_delete_button).performClick();
    }

    private static boolean checked(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    @Test
    public void switchesShowAndStoreTheServersDeviceSettings() throws Exception {
        Activity settings = openSettings();
        assertTrue(checked(settings, R.id.switch_likes_follows_and_gifts));
        assertFalse(checked(settings, R.id.switch_new_posts));

        settings.findViewById(R.id.switch_new_posts).performClick();
        settings.findViewById(R.id.switch_direct_messages).performClick();
        // A one-slot array lets the anonymous listener hand the response back to the test.
        Response[] stored = new Response[1];
        AppDelegate.getAPIClient().registerListener(new SimpleClientAPIListaner() {
            @Override
            protected void init() {
                // Only the update sent under this tag is captured.
                addSubscription("settings_fragment_update_device_settings");
            }

            @Override
            protected void onAPIResult(String tag, Response response) {
                stored[0] = response;
            }
        });
        // The test expects leaving the screen to send the changed settings. The listener is
        // registered first so that the reply is not missed.
        Screens.leave(settings);
        Screens.await(() -> stored[0] != null);
        assertTrue(stored[0].isSuccess());

        // Reopening reads the settings back from the server. New posts is now on, direct messages
        // off, and the untouched likes switch still on.
        Activity again = Screens.open(new Intent(settings, settings.getClass()));
        Screens.await(() -> checked(again, R.id.switch_new_posts));
        assertFalse(checked(again, R.id.switch_direct_messages));
        assertTrue(checked(again, R.id.switch_likes_follows_and_gifts));
    }

    @Test
    public void versionLineShowsTheAppsVersion() throws Exception {
        assertEquals("1.0", ((TextView) openSettings().findViewById(R.id.tvBuilderNumber)).getText().toString());
    }

    @Test
    public void manageGroupsJoinsOneGroupAndLeavesAnother() throws Exception {
        Activity groups = Screens.click(Screens.click(Screens.signIn("sam@example.com", "secret123"), R.id.home_settings), R.id.manage_group);
        // The user signed in here starts in General only. Each row shows the group name and
        // whether the user has joined it.
        assertEquals(Arrays.asList("General · Joined", "Courses · Join", "Events · Join"), rows(groups, 3));

        Activity courses = tapRow(groups, "Courses · Join");
        Screens.await(() -> shows(courses, R.id.item_group_btn_join));
        courses.findViewById(R.id.item_group_btn_join).performClick();
        Screens.await(() -> shows(courses, R.id.item_group_btn_leave));
        Screens.leave(courses);
        Activity general = tapRow(groups, "General · Joined");
        Screens.await(() -> shows(general, R.id.item_group_btn_leave));
        general.findViewById(R.id.item_group_btn_leave).performClick();
        // Leaving a group asks for confirmation first; joining did not.
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shows(general, R.id.item_group_btn_join));
        Screens.leave(general);
        Screens.leave(groups);

        Activity again = Screens.open(new Intent(groups, groups.getClass()));
        // In both lists the joined group comes first, so after the swap Courses moves to the top.
        assertEquals(Arrays.asList("Courses · Joined", "General · Join", "Events · Join"), rows(again, 3));
        // The server's own record of groups for user u3 must now list Courses alone.
        String mine = StubServer.get("/v1/users/u3/forum_groups", ObvoMexOAuthManager.getAccessToken().getAccessToken());
        assertTrue(mine.contains("Courses") && !mine.contains("General") && !mine.contains("Events"));
    }

    @Test
    public void feedTopicOpensToItsCards() throws Exception {
        Activity topics = Screens.click(openSettings(), R.id.manage_feed_topic);
        assertEquals(Arrays.asList("Photography", "Writing"), rows(topics, 2));
        Activity feed = tapRow(topics, "Photography");
        RecyclerView cards = feed.findViewById(R.id.feed_list);
        // The feed's adapter is set later, so the wait checks that it exists before counting five
        // cards.
        Screens.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
    }

    @Test
    public void chosenLanguageStaysChosenAfterARestart() throws Exception {
        Activity languages = Screens.click(openSettings(), R.id.langLayout);
        assertEquals(Arrays.asList("English"), rows(languages, 1));
        assertEquals(View.GONE, languages.findViewById(R.id.empty).getVisibility());
        ListView list = languages.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking a language finishes the chooser.
        assertTrue(languages.isFinishing());

        // a restart on a phone set to French: the app starts again
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            // Running the application's onCreate again, with the JVM default set to French, acts
            // as a restart. The chosen English must win over the device locale, in both the
            // default locale and the resources.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals("en", Locale.getDefault().getLanguage());
            assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
            Activity again = Screens.open(new Intent(languages, languages.getClass()));
            assertEquals(0, ((ListView) again.findViewById(R.id.list)).getCheckedItemPosition());
        } finally {
            // Locale's default is JVM-wide, so it is restored whatever the test's outcome.
            Locale.setDefault(device);
        }
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToSignIn() throws Exception {
        Activity settings = openSettings();
        String token = ObvoMexOAuthManager.getAccessToken().getAccessToken();

        settings.findViewById(R.id.logoutLayout).performClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashActivity.class.getName(), Screens.started(settings).getComponent().getClassName());
        assertNull(ObvoMexOAuthManager.getAccessToken());
        assertNull(AppSession.getInstance().getMainUser());
        // Afterwards the server refuses the old token, so logout revokes it on the server and not
        // only on the device.
        assertTrue(StubServer.get("/v1/users/me", token).startsWith("401"));
    }

    @Test
    public void deleteAccountChecksTheEmailThenDeletesAndSignsOut() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.deleteaccLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();

        // The dialog first checks that the email is well formed, then compares it with the
        // account's email exactly, so a capitalised first letter does not match.
        confirm(confirm, "not-an-email");
        assertEquals(settings.getString(R.string.error_message_invalid_email), Screens.dialogMessage());
        confirm(confirm, "Jane@example.com");
        assertEquals(settings.getString(R.string.error_email_not_match), Screens.dialogMessage());
        confirm(confirm, "jane@example.com");
        assertEquals(settings.getString(R.string.message_success_delete_account), Screens.dialogMessage());

        // After deletion the app starts the splash screen. There, signing in with the deleted
        // account's details fails.
        Activity form = Screens.open(Screens.started(settings));
        assertEquals(SplashActivity.class, form.getClass());
        Screens.type(form, R.id.email, "jane@example.com");
        Screens.type(form, R.id.password, "secret123");
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Invalid email or password", Screens.dialogMessage());
    }
}
