/*
 * Lists users who match a search query passed in the fragment arguments. BaseAPIListFragment sends
 * the paged SearchUsers requests and fills the adapter. Each request carries the query as q, and
 * the same text titles the screen and fills the empty-result message. Tapping a row opens a
 * profile, or a VIP offer when profiles are limited to VIP members and the current user is not
 * one. The follow button follows at once or confirms an unfollow, and mApiListener handles the
 * results between onStart and onStop.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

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
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;

public class UserSearchFragment extends BaseAPIListFragment<MainUser> implements AdapterView.OnItemClickListener, OnSubItemClickListener<MainUser> {
    private static final String KEY_LIST_POSITION = "key_list_position";
    private static final String KEY_USER_OBJECT = "key_user_object";
    private static final String TAG_API_LISTENER = "followers_fragment_api_listener";
    /**
     * Argument key under which the caller passes the query; onCreate reads it.
     */
    public static final String EXTRA_SEARCH_QUERY = "search_query";
    /**
     * Query text used for the request, the title and the no-content message; it stays null when no
     * arguments are given.
     */
    private String searchQuery;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        super.onViewCreated(view, savedInstanceState);

        // Set List design
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setPadding(0, 0, 0, 0);
        getListView().setDivider(new ColorDrawable(Color.LTGRAY));
        // Divider height is in pixels, so a 1 px light gray line separates the rows.
        getListView().setDividerHeight(1);

        // Row taps go to onItemClick; follow button taps go to onClick through the adapter.
        getListView().setOnItemClickListener(this);
    }

    @Override
    protected BaseListAdapter<MainUser> createAdapter() {
        FriendFinderAdapter mAdapter = new FriendFinderAdapter(getActivity());
        // The adapter passes follow button clicks back to onClick here.
        mAdapter.setOnSubItemClickListener(this);

        return mAdapter;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        // The page builder supplies paging to the base class, and setQ adds the query text.
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        builder.setQ(searchQuery);

        return builder;
    }

    @Override
    protected String getNoContentText() {
        // Example: for the query lake, the message is the no_search_result text followed by "lake"
        // in quotes.
        return getString(R.string.no_search_result) + " \"" + searchQuery + "\"";
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.SearchUsers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.setDisplayHomeAsUpEnabled(getBaseActivity(), true);

        if (getArguments() != null) {
            // Read in onCreate, before the view is created; the title below is built from it.
            searchQuery = getArguments().getString(EXTRA_SEARCH_QUERY);
        }

        ActionBarUtils.setTitle(getBaseActivity(), "\"" + searchQuery + "\"");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainUser model = (MainUser) getAdapter().getItem(position);
        // Nothing happens when isUserProfileAttachedToFeedTopic returns true for this user.
        // Otherwise a non-VIP user, under the VIP-only profile setting, gets a dialog activity
        // showing NewVipPopupFragment or BecomeVIPFragment, chosen by isNewSubscriptionEnable.
        // Everyone else opens the profile from the user's bundle.
        if (!getBaseActivity().isUserProfileAttachedToFeedTopic(model)) {
            if(AppUtils.isAccessToUserProfileToVip() && !AppSession.getInstance().getMainUser().isObvoMexVip()){
                new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable()? NewVipPopupFragment.class: BecomeVIPFragment.class)
                                .dimBackground(true)
                                .enableCloseButton(true)
                                .show();
            }else{
                Bundle bundle = model.toBundle();
                ApplicationPager.openProfile(getActivity(), bundle);
            }


        }
    }

    @Override
    public void onClick(View v, MainUser model, int position) {
        // Only the follow button on a row reacts; other sub-item clicks are ignored.
        if (v.getId() == com.obvomex.RealLifeRealCrime.R.id.btnFollow) {
            showMessageDialog(model, position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFromUserSearchFragment(true);

    }

    private void followUser(final MainUser model, int position) {
        showProgressDialog(R.string.dialog_msg_wait);

        // Sends UnfollowUser if the user is followed now and FollowUser if not, with the user id
        // as the path id. The list position and the user bundle travel as metadata and are read
        // back in mApiListener, which also closes the wait dialog.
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

    private SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String subscriptionTag, Response response) {
            // Closes the wait dialog for every result. A successful follow updates the row and
            // then calls swipeRefresh to reload the list. A successful unfollow only updates the
            // row in place, and a failure shows the error.
            dismissProgressDialog();
            RequestType requestType = response.getRequestType();

            switch (requestType) {
                case FollowUser:
                    if (response.isSuccess()) {

                        // The position is the one followUser put into the request metadata.
                        int position = response.getRequstMetadata().getInt(KEY_LIST_POSITION);
                        updateFollowingStatus(position, true);
                        swipeRefresh();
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

    private void updateFollowingStatus(int position, boolean isDelete) {
        // The cast requires the adapter item at that position to be a GuestUser. The following
        // flag becomes isDelete, and on unfollow a friend is also marked not friend before the
        // list is redrawn.
        GuestUser model = (GuestUser) getAdapter().getItem(position);
        model.setIs_following(isDelete);
        if (model.getIs_friend() && !isDelete) {
            model.setIs_friend(false);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follow results reach mApiListener only while it is registered, between onStart and
        // onStop.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
    }

    private void showMessageDialog(final MainUser model, final int position) {

        // Unfollowing needs confirmation, but following is sent directly. The dialog buttons are
        // tinted after show(), once they exist.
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
  @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, the list is reloaded when the shared preference reports that an
        // ignore action was taken.
        if(SharedPref.getInstance(getActivity()).isUserIgnoreActionTaken()){
            swipeRefresh();
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        // Lets the base class request further pages as the list is scrolled.
        return true;
    }
}
