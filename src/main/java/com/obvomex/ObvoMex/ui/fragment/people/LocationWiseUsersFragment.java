/*
 * Shows a paged list of community users found by location, with a search box that sends the same
 * request with a text query. GetCommunityUserDataByLocation fetches each page and reports back
 * through onPreExecute and onPostExecute. The fragment keeps the next page id in pid and appends
 * each page to mDataArray, which is the list the adapter displays. Refresh, search submit and
 * search collapse all clear that list and go through loadFirstPage, which uses isLoading and
 * resetPending so that it never starts a second request while one is running. Follow and unfollow
 * taps go to the shared API client, and the results come back to mApiListener, which updates the
 * tapped row.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.locationusers.GetCommunityUserDataByLocation;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.listeners.GetCommunityUserByIndex;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.LocationWiseUsersRecyclerViewAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationWiseUsersFragment extends BaseFragment implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, GetCommunityUserByIndex, OnSubItemClickListener<MainUser> {

    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String KEY_USER_OBJECT = "key_user_object";
    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";
    /**
     * Spinner shown at the end of the list while a later page loads; loaderView is the full loader
     * used for page "1".
     */
    private ProgressBar footer_loader;
    private LoaderView loaderView;
    /**
     * Same list instance the adapter is built with. Pages are appended to it and resets clear it
     * in place, so the adapter always reads this one list.
     */
    private List<MainUser> mDataArray= null;
    private GetCommunityUserDataByLocation getCommunityUserDataByLocation = null;
    private LocationWiseUsersRecyclerViewAdapter locationWiseUsersRecyclerViewAdapter = null;
    private TextView user_search_result_message;
    private RecyclerView rvLocationWiseUsers = null;
    /**
     * Page id sent with the next request. It is "1" for a first page, then whatever getNext()
     * returned; an empty value ends paging.
     */
    private String pid = "1";
    /**
     * Search text sent with each page; an empty string asks for the plain by-location list.
     */
    private String searchText = "";
    /**
     * True while a page request started by the scroll listener or loadFirstPage is in flight;
     * neither starts another request while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set to false once the server reports no next page, which stops the scroll listener from
     * asking for more.
     */
    private boolean isScrollable =true;
    /**
     * Set when a reset asks for page "1" while another request is still running. onPostExecute
     * then drops that result and loads page "1" instead.
     */
    private boolean resetPending = false;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private SwipeRefreshLayout mSwipeLayout;
    private MenuItem trendingMenu;
    private MenuItem alphaMenu;
    private MenuItem locationMenu;
    @Override
    public void onStart() {
        super.onStart();
        // Follow and unfollow results are handled only between onStart and onStop, while the
        // listener is registered.
        AppDelegate.getAPIClient().registerListener(mApiListener);
        // Closes any wait dialog still open when the fragment comes back on screen.
        dismissProgressDialog();


    }
    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_wise_users, container, false);

        onUpdateUI();
        footer_loader= view.findViewById(R.id.footer_loader);
        loaderView = view.findViewById(R.id.loaderView);
        user_search_result_message = view.findViewById(R.id.user_search_result_message);
        rvLocationWiseUsers = view.findViewById(R.id.rvLocationWiseUsers);
        mDataArray = new ArrayList<MainUser>();
        // The adapter receives mDataArray itself, so later appends and clears show up once the
        // adapter is notified.
        locationWiseUsersRecyclerViewAdapter = new LocationWiseUsersRecyclerViewAdapter(getBaseActivity(), LocationWiseUsersFragment.this, mDataArray);
        rvLocationWiseUsers.setAdapter(locationWiseUsersRecyclerViewAdapter);

        // The first load asks for page "1" with an empty search text, once the location permission is
        // answered: granted, the location is fetched first, as the launcher does; refused, nobody is near.
        Runnable firstLoad = () -> {
            getCommunityUserDataByLocation = new GetCommunityUserDataByLocation(LocationWiseUsersFragment.this, searchText, pid, false);
            getCommunityUserDataByLocation.execute();
        };
        // The request asks for fine and coarse location together. The declined outcomes run
        // firstLoad directly and the granted outcome hands it to getCurrentLocation, so the first
        // load does not depend on location being allowed.
        PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissionName) {
                CustomGoogleAPIClient.getInstance().getCurrentLocation(getActivity(), firstLoad);
            }

            @Override
            public void onPermissionDeclined(String[] permissionName) {
                firstLoad.run();
            }

            @Override
            public void onPermissionNeedExplanation(String[] permissionName) {
                // The tab says why: its members are those near the user.
                PermissionHelper.getInstance(getActivity(), this).requestAfterExplanation(permissionName);
            }

            @Override
            public void onPermissionPermanentlyDeclined(String permissionName) {
                firstLoad.run();
            }
        }).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        rvLocationWiseUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when the list cannot move further down, meaning
                // the last row is showing. The check runs on every scroll state change, so a fling
                // that stops at the end also triggers a load.
                if (!recyclerView.canScrollVertically(1)) {
                    // Example: after page "1" returned next "2", pid is "2", so this call fetches
                    // page "2" with the current search text. isLoading is set first, so further
                    // state changes while the request runs do nothing.
                    if(!isLoading && isScrollable){
                        isLoading = true;
                        getCommunityUserDataByLocation = new GetCommunityUserDataByLocation(LocationWiseUsersFragment.this, searchText, pid, false);
                        getCommunityUserDataByLocation.execute();
                    }
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        int offsetInDp =80;
        final float scale = getResources().getDisplayMetrics().density;
        // The refresh spinner rests 80 dp lower, converted to pixels; at a density of 2.0 this is
        // (int)(80 * 2.0) = 160 px.
        int offsetInPixels = (int) (offsetInDp * scale);
        mSwipeLayout.setProgressViewOffset(false, 0, offsetInPixels);
        mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any search and restarts the plain location list from page
                // "1". If a request is running, loadFirstPage defers the load through
                // resetPending, and the list cleared here stays empty until page "1" arrives.
                mDataArray.clear();
                isScrollable=true;
                searchText="";
                pid="1";
                loadFirstPage();
            }
        });


        return  view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);

        // Items that this view does not use are hidden. Trending, alphabetical and location are
        // shown as switches between the three user views.
        inflater.inflate(R.menu.forum_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        MenuItem filter_item = menu.findItem(R.id.menu_user_search);
        filter_item.setVisible(false);
        MenuItem action_item = menu.findItem(R.id.action_filter);
        action_item.setVisible(false);
        MenuItem action_message = menu.findItem(R.id.action_dm);
        action_message.setVisible(false);

//            Menu icon
        MenuItem actionItem = menu.findItem(R.id.menu_new);
        actionItem.setVisible(false);
//            trending menu
        trendingMenu = menu.findItem(R.id.trending);
        trendingMenu.setVisible(true);
        trendingMenu.getIcon().setColorFilter(null);
        AppUtils.changeMenuItemColor(getContext(), trendingMenu.getIcon());

        alphaMenu = menu.findItem(R.id.sort_alphabetical);
        alphaMenu.setVisible(true);
        alphaMenu.getIcon().setColorFilter(null);
        AppUtils.changeMenuItemColor(getContext(), alphaMenu.getIcon());

        locationMenu =  menu.findItem(R.id.sort_location_wise);
        locationMenu.setVisible(true);
        // Only the location item gets the primary color; trending and alphabetical get the tint
        // from the other changeMenuItemColor overload.
        AppUtils.changeMenuItemColor(locationMenu.getIcon(), AppUtils.getObvomexPrimaryColorCms(getContext()));
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        AppUtils.changeSearchViewCursor(getContext(), searchView);
        searchView.setQueryHint(getString(R.string.user_search_query_hint));
        // Expanding and collapsing the search box calls back into this fragment, and a submitted
        // query goes to onQueryTextSubmit.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
        searchView.setOnQueryTextListener(this);
        AppUtils.changeMenuItemColor(getContext(), searchMenuItem.getIcon());
        AppUtils.changeSearchViewTextColor(getContext(), searchView);

    }

    @Override
    protected CharSequence getTitle() {
        return getResources().getString(R.string.user_search_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Trending and alphabetical open their own fragments. The location item has no case
        // because this fragment is that view, so it only reaches the super call.
        switch (id) {
            case R.id.trending:
                ((BaseActivity)getActivity()).getSegueBuilderTo(EnhancedUserSearchFragment.class).segueTo();
                break;
            case R.id.sort_alphabetical:
                ((BaseActivity)getActivity()).getSegueBuilderTo(AlphaIndexCommunitySearch.class).segueTo();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit starts a fresh search: the list is cleared, the query becomes the search text,
        // and loading restarts from page "1" with paging allowed again.
        searchView.clearFocus();
        user_search_result_message.setText(getResources().getString(R.string.search_results));
        mDataArray.clear();
        searchText= query;
        pid="1";
        isScrollable=true;
        loadFirstPage();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling, so no request is
        // made until the query is submitted.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The three view switches are hidden while the search box is open. The null checks cover a
        // callback that arrives before onCreateOptionsMenu has set them.
        if (trendingMenu != null) {
            trendingMenu.setVisible(false);
        }
        if (alphaMenu != null) {
            alphaMenu.setVisible(false);

        }
        if (locationMenu != null) {
            locationMenu.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (trendingMenu != null) {
            trendingMenu.setVisible(true);
        }
        if (alphaMenu != null) {
            alphaMenu.setVisible(true);
        }
        if (locationMenu != null) {
            locationMenu.setVisible(true);
        }
        // Closing the search returns to the plain location list: the header text is reset, the
        // search text is emptied and page "1" is reloaded.
        user_search_result_message.setText("Near by People:");
        mDataArray.clear();
        searchText="";
        pid="1";
        isScrollable=true;
        loadFirstPage();
        return true;
    }

    @Override
    public void onPreExecute(String query, String pageId, boolean isFilterApplied) {
        Log.i("TAG", "onPostExecute: ");

        // A page id other than "1" means a later page, which shows the footer spinner; "1" or null
        // shows the full loader. Example: pageId "3" shows footer_loader.
        if((pageId!=null) && !pageId.equals("1")){
            // load more
            footer_loader.setVisibility(View.VISIBLE);

        }else{
           loaderView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onPostExecute(MainUserListAlphaIndex mainUserListAlphaIndex, String error) {
        isLoading = false;
        // A reset made while this request was pending drops its result and loads page "1" now.
        if (resetPending) {
            resetPending = false;
            pid = "1";
            loadFirstPage();
            return;
        }
        // Both loaders are hidden whichever one was shown, and any pull-to-refresh spinner is
        // stopped.
        loaderView.setVisibility(View.GONE);
        footer_loader.setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
        mDataArray.addAll(mainUserListAlphaIndex.getUsers());
        // Next page id from the server. Example: page "1" with next "2" lets the scroll listener
        // ask for "2", while a null or empty next (TextUtils.isEmpty) sets isScrollable to false
        // and no further page is requested.
        pid = mainUserListAlphaIndex.getNext();
        if(TextUtils.isEmpty(pid)){
            isScrollable = false;
        }else{
            isScrollable = true;
        }
        // Passes the same list back to the adapter; it now holds every page loaded since the last
        // reset.
        locationWiseUsersRecyclerViewAdapter.notifyData(mDataArray);
    }

    /**
     * Starts a request for the current searchText and pid, and callers set pid to "1" and clear
     * mDataArray first. If another request is running, it only sets resetPending, so no second
     * request starts and onPostExecute carries out the reset.
     */
    private void loadFirstPage() {
        if (isLoading) {
            resetPending = true;
            return;
        }
        isLoading = true;
        getCommunityUserDataByLocation = new GetCommunityUserDataByLocation(this, searchText, pid, false);
        getCommunityUserDataByLocation.execute();
    }

    /**
     * Receives results for requests sent with TAG_API_LISTENER. Only follow and unfollow are
     * handled, and any other type falls through the switch. Every result first closes the wait
     * dialog that followUser opened.
     */
    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String subscriptionTag, Response response) {
            dismissProgressDialog();
            RequestType requestType = response.getRequestType();

            switch (requestType) {
                case FollowUser:
                    if (response.isSuccess()) {
                        // The position comes back in the metadata bundle that followUser attached,
                        // which identifies the row to update. On failure the row is left as it was
                        // and the error is shown.
                        int position = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        updateFollowingStatus(position, true);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;

                case UnfollowUser:
                    if (response.isSuccess()) {
                        int position = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        updateFollowingStatus(position, false);
                    } else {
                        getBaseActivity().showResponseError(response);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v, MainUser model, int position) {
        // Only the follow button on a row reacts; other sub-item clicks are ignored.
        if (v.getId() == com.obvomex.RealLifeRealCrime.R.id.btnFollow) {
            showMessageDialog(model, position);
        }
    }
    private void showMessageDialog(final MainUser model, final int position) {

        // Unfollowing asks for confirmation first; following is sent at once with no dialog.
        if (model.getIs_following()) {
            String msgStr = getString(R.string.unfollowing_alert_msg, model.getFirstName());
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.client_name)
                    .setMessage(msgStr);

            dialogBuilder.setPositiveButton(getString(R.string.unfollow_txt), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    followUser(model, position);
                }
            });

            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            // The buttons are looked up after show(), once the dialog has built them. The null
            // checks cover a button that is missing, and each button present gets the primary
            // color.
            Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (btnPos != null) {
                btnPos.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }

            Button btnNg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (btnNg != null) {
                btnNg.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }

        } else {
            followUser(model, position);
        }
    }

    private void followUser(final MainUser model, int position) {
        showProgressDialog(R.string.dialog_msg_wait);
        // Sends UnfollowUser if the user is followed now and FollowUser if not, with the user id
        // as the path id. The bundle with the list position and the user travels as request
        // metadata and is read back in onAPIResult. mApiListener closes the wait dialog shown
        // here.
        if (model.getIs_following()) {
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(model.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, position);
            bundle.putBundle(KEY_USER_OBJECT, model.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.UnfollowUser, builder.build(), TAG_API_LISTENER);
        } else {
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(model.getId());
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_LIST_POSITION, position);
            bundle.putBundle(KEY_USER_OBJECT, model.toBundle());
            builder.setMetadata(bundle);
            AppDelegate.getAPIClient().request(RequestType.FollowUser, builder.build(), TAG_API_LISTENER);

        }

    }

    private void updateFollowingStatus(int position, boolean isDelete) {
        // Sets the row's following flag to isDelete, which is true after a follow and false after
        // an unfollow. On unfollow, a user marked as friend is also marked not friend. The whole
        // list is then redrawn.
        MainUser model = locationWiseUsersRecyclerViewAdapter.getAllItems().get(position);
        model.setIs_following(isDelete);
        if (model.getIs_friend() && !isDelete) {
            model.setIs_friend(false);
        }
        locationWiseUsersRecyclerViewAdapter.notifyDataSetChanged();
    }
}
