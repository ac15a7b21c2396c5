/*
 * Shows a paged list of users from the SearchUsers API and lets the viewer follow or unfollow each
 * one from its row. The base list fragment loads pages through getRequestBuilder, which adds the
 * search query only when it is non-blank. Submitting a query clears the list and reloads it, and
 * collapsing the search view drops the query and reloads the suggested list. A follow button tap
 * goes through showMessageDialog to followUser, which stores the row index in the request
 * metadata. mApiListener, registered from onStart to onStop, reads that index back to update the
 * row.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class EnhancedUserSearchFragment extends BaseAPIListFragment<MainUser>
        implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, OnSubItemClickListener<MainUser> {
    /**
     * Argument key read from this fragment's own arguments and forwarded unchanged to the
     * alphabetical and location-wise screens.
     */
    public static final String EXTRA_SEARCH_QUERY = "search_query";

    /**
     * Requests sent with this tag are the ones mApiListener subscribes to in its init.
     */
    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";

    /**
     * Metadata key for the adapter index of the tapped row, so a follow response can find the row
     * it belongs to.
     */
    private static final String KEY_LIST_POSITION = "key_list_position";

    private static final String KEY_USER_OBJECT = "key_user_object";

    private SearchView searchView;
    /**
     * Null or blank means the page request carries no q value, so the default suggested list is
     * loaded instead of search results.
     */
    private String searchQuery;
    private MenuItem trendingMenu, alphaMenu, locationMenu;
    private MenuItem searchMenuItem;
    /**
     * Set by a query submit and cleared on collapse, so collapsing reloads the default list only
     * when results are showing.
     */
    boolean isSearched = false;
    /**
     * False until the first onStart; every later onStart refreshes the list.
     */
    private boolean isNotLoadedFirstTime;

    /**
     * Handles only follow and unfollow results, using the row position stored in the request
     * metadata.
     */
    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {

        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // followUser shows the progress dialog for both request types, so it is dismissed
            // before the switch, for success and failure alike.
            dismissProgressDialog();
            switch (response.getRequestType()) {
                case FollowUser:
                    if (response.isSuccess()) {
                        // This is the position recorded when the request was sent, not a lookup by
                        // user id.
                        int listPosition = response.getRequstMetadata().getInt(
                                KEY_LIST_POSITION);
                        updateFollowingStatus(listPosition, true);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                case UnfollowUser:
                    if (response.isSuccess()) {
                        int listPosition = response.getRequstMetadata().getInt(
                                KEY_LIST_POSITION);
                        updateFollowingStatus(listPosition, false);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
                // Other request types, including the search pages themselves, are left to the base
                // list.
                default:
                    break;
            }
        }
    };

    public EnhancedUserSearchFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setPadding(0, 0, 0, 0);
        getListView().setDivider(new ColorDrawable(Color.LTGRAY));
        getListView().setDividerHeight(1);
        getListView().setOnItemClickListener(this);
        getTvUserSearchMessage().setVisibility(View.VISIBLE);
        getTvUserSearchMessage().setText(getResources().getString(R.string.suggested_user_list_message));
        // 50 dp is converted to pixels for the top margin, for example 150 px at a density of 3.0.
        // This pushes the swipe layout below the message text.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getmSwipeLayout().getLayoutParams();
        int ptopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        layoutParam.setMargins(0, ptopMargin, 0, 0);

        // Passes 5 as the pagination threshold to the base list.
        setPaginationVisibleThreshHold(5);
    }

    @Override
    protected BaseListAdapter<MainUser> createAdapter() {
        // The adapter routes follow-button clicks back to onClick in this fragment.
        final FriendFinderAdapter adapter = new FriendFinderAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        return adapter;

    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        // A blank or null query is left out, so the same endpoint returns the unfiltered list.
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        if (!StringUtils.isBlank(searchQuery)) {
            builder.setQ(searchQuery);
        }
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean isDoShowLoadmoreProgress() {
        return true;
    }

    @Override
    protected String getNoContentText() {
        // For the query ann this gives the no-result text followed by a space and "ann" in quotes.
        // Without a query it is an empty string.
        if (!StringUtils.isBlank(searchQuery)) {
            return getString(R.string.no_search_result) + " \"" + searchQuery + "\"";
        }
        return "";
    }

    @Override
    protected void onDataUpdatedFirstTime() {
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.SearchUsers;
    }

    @Override
    protected CharSequence getTitle() {
        return getResources().getString(R.string.user_search_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu participation is required for the search and sort items built in
        // onCreateOptionsMenu.
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses a shared menu resource and hides the items that do not apply to user search.
        inflater.inflate(R.menu.forum_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        menu.findItem(R.id.menu_user_search).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_dm).setVisible(false);
        menu.findItem(R.id.menu_new).setVisible(false);
        trendingMenu = menu.findItem(R.id.trending);
        trendingMenu.setVisible(true);
        AppUtils.changeMenuItemColor(trendingMenu.getIcon(), AppUtils.getObvomexPrimaryColorCms(getContext()));
        alphaMenu = menu.findItem(R.id.sort_alphabetical);
        alphaMenu.setVisible(true);
        alphaMenu.getIcon().setColorFilter(null);
        AppUtils.changeMenuItemColor(getContext(), alphaMenu.getIcon());
        locationMenu = menu.findItem(R.id.sort_location_wise);
        // The location item is made visible only when the client enables near-me users. Otherwise
        // it keeps the visibility set in the menu resource.
        if (AppSession.getInstance().getObvoMexClient().isEnableNearMeUsers()) {
            locationMenu.setVisible(true);
            locationMenu.getIcon().setColorFilter(null);
            AppUtils.changeMenuItemColor(getContext(), locationMenu.getIcon());
        }
        // The SearchView is the action view of the search item. Its expand, collapse and query
        // events are all handled by this fragment.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(), searchView);
        searchView.setQueryHint(getString(R.string.user_search_query_hint));
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
        searchView.setOnQueryTextListener(this);
        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A row tap opens the profile unless the activity reports that the user's profile is
        // attached to a feed topic.
        MainUser user = (MainUser) getAdapter().getItem(position);
        if (!getBaseActivity().isUserProfileAttachedToFeedTopic(user)) {
            openUserProfile(user);
        }
    }

    private void openUserProfile(GuestUser user) {
        MainUser loggedInUser = AppSession.getInstance().getMainUser();

        // When profile access is limited to VIPs and the logged-in user is not one, an upgrade
        // popup opens instead. The popup is the new or the old one, depending on the subscription
        // flag. With no logged-in user, the profile opens.
        if (AppUtils.isAccessToUserProfileToVip() && loggedInUser != null && !loggedInUser.isObvoMexVip()) {
            new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).dimBackground(true).enableCloseButton(true).show();
        } else {
            ApplicationPager.openProfile(getActivity(), user.toBundle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle bundle = new Bundle();

        switch (item.getItemId()) {
            case R.id.sort_alphabetical:
                // When the fragment has no arguments, null is stored. When the key is missing, an
                // empty string is stored.
                bundle.putString(EXTRA_SEARCH_QUERY, getArguments() != null ? getArguments().getString(EXTRA_SEARCH_QUERY, "") : null);
                // Open Alphabetical users list
                ((BaseActivity) getActivity()).getSegueBuilderTo(AlphaIndexCommunitySearch.class).withArgs(bundle).segueTo();
                break;

            case R.id.sort_location_wise:
                // Open Location Wise users list
                bundle.putString(EXTRA_SEARCH_QUERY, getArguments() != null ? getArguments().getString(EXTRA_SEARCH_QUERY, "") : null);
                ((BaseActivity) getActivity()).getSegueBuilderTo(LocationWiseUsersFragment.class).withArgs(bundle).segueTo();
                break;

            default:
                break;
        }
        // Always defers to the superclass result, even for the two items handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> fragmentClass) {
        SegueBuilder<T> builder;
        // Segues started from this fragment replace content in fragmentContainerLayout.
        builder = new SegueBuilder<T>(this, fragmentClass,
                R.id.fragmentContainerLayout);
        return builder;
    }

    @Override
    public void onClick(View view, MainUser object, int position) {
        // Only the follow button acts. Other sub-item clicks are ignored.
        if (view.getId() == com.obvomex.RealLifeRealCrime.R.id.btnFollow) {
            showMessageDialog(object, position);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks this instance for the base class as the user search screen, once it is attached.
        setFromUserSearchFragment(true);
    }

    private void followUser(MainUser user, int listPosition) {
        // Dismissed by mApiListener when the follow or unfollow response arrives.
        showProgressDialog(R.string.dialog_msg_wait);
        // The row's current flag chooses the direction: a user already followed gets an unfollow
        // request, any other gets a follow request.
        if (user.getIs_following()) {
            // make unfollow request
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(user.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, listPosition);
            // The user bundle travels with the request, but mApiListener reads only the position.
            bundle.putBundle(KEY_USER_OBJECT, user.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.UnfollowUser,
                    builder.build(), TAG_API_LISTENER);
        } else {
            // make follow request
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(user.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, listPosition);
            bundle.putBundle(KEY_USER_OBJECT, user.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.FollowUser,
                    builder.build(), TAG_API_LISTENER);
        }
    }

    private void updateFollowingStatus(int position, boolean status) {
        // Unfollowing also clears the friend flag. Following leaves the friend flag as it was.
        GuestUser user = (GuestUser) getAdapter().getItem(position);
        user.setIs_following(status);
        if (user.getIs_friend() && !status) {
            user.setIs_friend(false);
        }
        // Redraws the rows so the changed button state shows.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the listener's lifetime tied to the
        // started state.
        AppDelegate.getAPIClient().registerListener(mApiListener);
        // The first start only sets the flag. Each later start refreshes the list and hides the
        // loader view.
        if (isNotLoadedFirstTime) {
            swipeRefresh();
            hideLoaderView();
        } else {
            isNotLoadedFirstTime = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    private void showMessageDialog(final MainUser user, final int listPosition) {

        // Only unfollowing asks for confirmation. Following sends the request at once.
        if ((user).getIs_following()) {
            String alertMsg = getString(R.string.unfollowing_alert_msg, user.getFirstName());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.client_name)
                    .setMessage(alertMsg);
            builder.setPositiveButton(getString(R.string.unfollow_txt),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The dialog closes before the request starts the progress dialog.
                            dialog.dismiss();
                            // Make follow/unfollow request here
                            followUser(user, listPosition);
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            // AlertDialog creates its buttons when shown, so they are recoloured after show, and
            // null is checked in case a button is absent.
            alertDialog.show();
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (btnPositive != null) {
                btnPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
            Button btnNegative = (alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            if (btnNegative != null) {
                btnNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }
        } else {
            // Make follow/unfollow request here
            followUser(user, listPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPref sharedPref = SharedPref.getInstance(getActivity());
        // Reloads on every resume while the shared preference reports that an ignore action was
        // taken on a user.
        if (sharedPref.isUserIgnoreActionTaken()) {
            swipeRefresh();
        }
    }

    private void showInputMethod(View view) {
        // Skips the keyboard request when the fragment has no activity or the activity is already
        // destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (trendingMenu != null)
            trendingMenu.setVisible(false);
        if (alphaMenu != null)
            alphaMenu.setVisible(false);
        if (locationMenu != null)
            locationMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The query is cleared first, so any following request has no q value.
        searchQuery = null;
        if (trendingMenu != null)
            trendingMenu.setVisible(true);
        if (alphaMenu != null)
            alphaMenu.setVisible(true);
        // The location item comes back only under the same near-me flag used when the menu was
        // built.
        if (locationMenu != null && AppSession.getInstance().getObvoMexClient().isEnableNearMeUsers())
            locationMenu.setVisible(true);
        // Reloads the suggested list only if a query was submitted. Collapsing after just typing
        // leaves the list as it is.
        if (isSearched) {
            isSearched = false;
            getAdapter().clear();
            request(false);
            getTvUserSearchMessage().setText(getResources().getString(R.string.suggested_user_list_message));
        }

        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored before the request so that getRequestBuilder includes it. The
        // adapter is cleared so results do not append to the old list.
        searchQuery = query;
        getAdapter().clear();
        request(false);
        isSearched = true;
        getTvUserSearchMessage().setText(getResources().getString(R.string.search_results));
        // Drops focus from the search field once the search has been sent.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returns false and does nothing else, so no request is made per keystroke and only a
        // submit starts a search.
        return false;
    }
}
