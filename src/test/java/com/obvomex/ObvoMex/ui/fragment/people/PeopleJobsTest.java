/*
 * Robolectric tests of the people screens: suggested members and search, following and
 * unfollowing, the alphabetical index, the nearby grid, and opening a profile. openPeople() signs
 * in and waits for the search fragment. shown() waits for whichever fragment a menu choice swaps
 * into the container to finish loading. names() and cells() read rows built straight from the
 * adapters, and search() submits a query through the toolbar. Nearby tests replace Google Play
 * services' location lookup with ShadowFusedLocation; its static device location and the app's
 * location client are cleared after every test.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity openPeople() throws Exception {
        Activity people = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_people);
        shown(people, EnhancedUserSearchFragment.class);
        return people;
    }

    /** The fragment in the screen's container, once it is one of the given class with its list loaded. */
    private static Fragment shown(Activity activity, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        // The one-slot array keeps the fragment found by the last poll. The wait ends when that
        // fragment is of the asked class, has a view, and its loader is gone.
        Screens.await(() -> type.isInstance(found[0] = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainerLayout)) && found[0].getView() != null
                && found[0].getView().findViewById(R.id.loaderView).getVisibility() == View.GONE);
        return found[0];
    }

    private static View row(ListView list, int position) {
        // Rows are built afresh from the adapter, so they reflect the adapter's current data
        // whatever is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        // This counts adapter items rather than on-screen children, so rows beyond the visible
        // area are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.username)).getText().toString());
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void search(Activity activity, String query) {
        // The search item may appear only after the toolbar menu is built, hence the wait.
        Screens.await(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search) != null);
        android.view.MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // Expanding the item brings up its SearchView. setQuery with submit true runs the search
        // as if the query were submitted.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    private static String member(String id) {
        // Returns the stub server's reply for that member, fetched with the user's token; the
        // tests read its is_following value.
        return StubServer.get("/v1/users/" + id, ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void suggestedMembersShowThenASearchAndItsEmptyResult() throws Exception {
        Activity people = openPeople();
        Fragment list = shown(people, EnhancedUserSearchFragment.class);
        assertEquals(people.getString(R.string.suggested_user_list_message), text(list.getView(), R.id.user_search_result_message));
        // suggestions leave out the user and the members the user follows (Bob); the second page loads near the end
        Screens.await(() -> names(list).equals(Arrays.asList("Alice Brown", "Carla Diaz", "Dan Smith", "Eve Sandoval", "New Member", "Sam Lee")));

        search(people, "sam");
        // A search replaces both the list's contents and its heading message.
        Screens.await(() -> names(list).equals(Arrays.asList("Sam Lee")));
        assertEquals(people.getString(R.string.search_results), text(list.getView(), R.id.user_search_result_message));

        search(people, "zzz");
        Screens.await(() -> names(list).isEmpty() && list.getView().findViewById(R.id.tvNoContent).getVisibility() == View.VISIBLE);
        // When nothing matches, the no-result text is shown followed by the query in quotes.
        assertEquals(people.getString(R.string.no_search_result) + " \"zzz\"", text(list.getView(), R.id.tvNoContent));
    }

    @Test
    public void followThenUnfollowAfterConfirmingIsHeldByTheServer() throws Exception {
        Activity people = openPeople();
        ListView list = shown(people, EnhancedUserSearchFragment.class).getView().findViewById(R.id.list_view);
        // Row 0 is Alice, member u4, whom the user does not follow yet.
        assertFalse(((CheckableButton) row(list, 0).findViewById(R.id.btnFollow)).isChecked());

        row(list, 0).findViewById(R.id.btnFollow).performClick();
        Screens.await(() -> ((CheckableButton) row(list, 0).findViewById(R.id.btnFollow)).isChecked());
        // Following needs no confirmation and is recorded on the server.
        assertTrue(member("u4").contains("\"is_following\": true"));

        row(list, 0).findViewById(R.id.btnFollow).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stop following Alice?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Unfollowing asks first. The negative button cancels, and the server keeps the follow.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(member("u4").contains("\"is_following\": true"));

        row(list, 0).findViewById(R.id.btnFollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> !((CheckableButton) row(list, 0).findViewById(R.id.btnFollow)).isChecked());
        assertTrue(member("u4").contains("\"is_following\": false"));
    }

    @Test
    public void membersByLetter() throws Exception {
        Activity people = openPeople();
        shadowOf(people).clickMenuItem(R.id.sort_alphabetical);
        // The alphabetical view opens on the letter A, where Alice Brown is the only member.
        Fragment alpha = shown(people, AlphaIndexCommunitySearch.class);
        Screens.await(() -> names(alpha).equals(Arrays.asList("Alice Brown")));

        // The index bar's first child holds one view per letter, starting at A. A letter's child
        // therefore sits at its offset from 'A': S is 18 and Q is 16.
        ViewGroup letters = (ViewGroup) ((ViewGroup) alpha.getView().findViewById(R.id.alpha_index_bar)).getChildAt(0);
        letters.getChildAt('S' - 'A').performClick();
        Screens.await(() -> names(alpha).equals(Arrays.asList("Sam Lee")));
        letters.getChildAt('Q' - 'A').performClick();
        // A letter with no members empties the list and shows the no-content view.
        Screens.await(() -> names(alpha).isEmpty() && alpha.getView().findViewById(R.id.tvNoContent).getVisibility() == View.VISIBLE);
    }

    private static List<String> cells(RecyclerView grid, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each position is bound into a new holder of view type 0, so the cells are read
            // without laying out the grid.
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    /** The device's location as Google Play services' fused provider gives it. */
    @Implements(LocationServices.class)
    public static class ShadowFusedLocation {
        static Location device;

        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // A dynamic proxy answers every call on the client with a completed task holding
            // device, so a location request returns it at once.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> Tasks.forResult(device));
        }
    }

    /** The location client is one for the whole run: what a test puts there stays for the next. */
    @After
    public void forgetLocation() {
        // Clears the app client's cached location by reflection, so a location from one test
        // cannot reach the next.
        ReflectionHelpers.setField(CustomGoogleAPIClient.getInstance(), "location", null);
        ShadowFusedLocation.device = null;
    }

    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void nearbyMembersByDistanceFromTheUsersLocationAndASearchAmongThem() throws Exception {
        Location here = new Location("fused");
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        // @Config installs the shadow for this test only, and the static field gives it this
        // location to hand out.
        ShadowFusedLocation.device = here;
        Activity people = openPeople();
        // the nearby tab asks for the location; once allowed, it is fetched and the members near it load
        shadowOf(people).clickMenuItem(R.id.sort_location_wise);
        // The permission is granted before the test checks what was requested; fine location must
        // be among the requested permissions.
        Screens.answerPermissions(people, true);
        assertTrue(Arrays.asList(shadowOf(people).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        RecyclerView grid = shown(people, LocationWiseUsersFragment.class).getView().findViewById(R.id.rvLocationWiseUsers);
        Screens.await(() -> grid.getAdapter().getItemCount() > 0);
        // Members are ordered by distance from the device. Bob appears here, although the
        // suggestions leave him out.
        assertEquals(Arrays.asList("Alice Brown", "Sam Lee", "Bob Stone", "Carla Diaz", "Eve Sandoval"), cells(grid, R.id.username));
        // Distances are shown in kilometres to one decimal, in the same order as the names above.
        assertEquals(Arrays.asList("2.6 km away", "5.3 km away", "8.4 km away", "31.9 km away", "3935.7 km away"), cells(grid, R.id.tvLocation));

        search(people, "bob");
        // The search filters the nearby grid itself.
        Screens.await(() -> cells(grid, R.id.username).equals(Arrays.asList("Bob Stone")));
    }

    @Test
    @Config(shadows = ShadowFusedLocation.class)
    public void nearbyWithoutALocationShowsNobody() throws Exception {
        Location here = new Location("fused");
        // A location is available, but the permission is refused, so it must never be fetched.
        ShadowFusedLocation.device = here;
        Activity people = openPeople();
        // the location is refused: the device's location is not fetched and nobody is near
        shadowOf(people).clickMenuItem(R.id.sort_location_wise);
        Screens.answerPermissions(people, false);
        RecyclerView grid = shown(people, LocationWiseUsersFragment.class).getView().findViewById(R.id.rvLocationWiseUsers);
        // With no location, the grid is empty and nothing is cached in the client.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(null, CustomGoogleAPIClient.getInstance().getLocation());
    }

    @Test
    public void aRowOpensTheMembersProfile() throws Exception {
        Activity people = openPeople();
        Fragment list = shown(people, EnhancedUserSearchFragment.class);
        search(people, "bob");
        Screens.await(() -> names(list).equals(Arrays.asList("Bob Stone")));
        ListView rows = list.getView().findViewById(R.id.list_view);
        rows.performItemClick(row(rows, 0), 0, 0);

        Activity profile = Screens.open(Screens.started(people));
        assertEquals(ProfileActivity.class, profile.getClass());
        // The wait is on the follow-state label, which shows the friends text because the user
        // follows Bob.
        Screens.await(() -> text(profile.findViewById(R.id.fragmentContainerLayout), R.id.tvFollowState)
                .equals(profile.getString(R.string.profile_friends)));
        assertEquals("Bob Stone", text(profile.findViewById(R.id.fragmentContainerLayout), R.id.username));
        assertEquals("Silver", text(profile.findViewById(R.id.fragmentContainerLayout), R.id.tvLevel));
    }

    @Test
    public void whereProfilesAreForVipsARowPromptsANonVipInstead() throws Exception {
        Activity people = openPeople();
        // The VIP-only flag is set by reflection on the session's client after the screen has
        // loaded, yet it still governs the next row tap.
        ReflectionHelpers.setField(AppSession.getInstance().getObvoMexClient(), "user_profile_only_for_vip", true);
        ListView rows = shown(people, EnhancedUserSearchFragment.class).getView().findViewById(R.id.list_view);
        rows.performItemClick(row(rows, 0), 0, 0);

        Activity prompt = Screens.open(Screens.started(people));
        assertEquals(DialogActivity.class, prompt.getClass());
        // For this non-VIP user, tapping a row opens the VIP prompt screen instead of the profile.
        assertEquals(prompt.getString(R.string.vip_popup_profiles), text(prompt.getWindow().getDecorView(), R.id.dialog_message));
    }
}
