/*
 * Lists the users who liked a group or a message, one fragment per like type, with paged loading,
 * profile opening and follow toggling. onViewCreated first reuses the list that LikeDetailActivity
 * keeps in its map under the like type's name, and only asks the server when that entry is missing
 * or empty. Each successful page is added to the adapter, and the adapter's whole list is written
 * back to that map. The page field drives paging: getLikedUsers requests that page, the response's
 * next page replaces it, and 0 stops further requests and the scroll listener. Row taps open a
 * profile and follow-button taps follow or unfollow, both after gender-access checks read from
 * AppSession.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.LikeDetailActivity;
import com.obvomex.ObvoMex.ui.adapter.LikeUserAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.widget.RecyclerViewEndlessScrollListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.HashMap;
import java.util.List;

public class LikeDetailListFragment extends BaseFragment implements OnSubItemClickListener<LikeUser> {

    private FrameLayout flProgressBar;

    private LikeUserAdapter adapter;
    private RecyclerViewEndlessScrollListener endlessScrollListener;
    /**
     * Must be set before onViewCreated, because it picks both the cache key in the activity's map
     * and the type filter for group requests.
     */
    private LikeType likeType = LikeType.ALL;
    /**
     * Read only when the adapter is built in setUpRecyclerView, so a change after onCreateView
     * does not reach the adapter.
     */
    private boolean shouldShowEmojiIcons = true;
    /**
     * Next page to request: 1 at the start, then whatever the server reports, and 0 once no pages
     * remain.
     */
    private int page = 1;

    public LikeDetailListFragment() {
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public void setShouldShowEmojiIcons(boolean shouldShowEmojiIcons) {
        this.shouldShowEmojiIcons = shouldShowEmojiIcons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_view, container, false);
        flProgressBar = view.findViewById(R.id.fl_progressBar);
        setUpRecyclerView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof LikeDetailActivity) {

            HashMap<String, List<LikeUser>> likeUserMap = ((LikeDetailActivity) getActivity()).getLikeUserData();

            // A non-empty cached list is shown with no network call. A null or empty entry shows
            // the spinner and fetches the current page.
            if (likeUserMap.get(likeType.getTypeName()) != null && likeUserMap.get(likeType.getTypeName()).size() > 0) {
                adapter.addAll(likeUserMap.get(likeType.getTypeName()));
            } else {
                flProgressBar.setVisibility(View.VISIBLE);
                getLikedUsers();
            }
        }
    }

    private void getLikedUsers() {
        if (page == 0) {
            return;
        }
        // These casts expect a LikeDetailActivity host; onViewCreated only calls this method
        // inside its instanceof check.
        String groupId = ((LikeDetailActivity) getActivity()).getGroupId();
        boolean isFromMessage = ((LikeDetailActivity) getActivity()).isFromMessage();
        // The target type is "Message" or "Group". For messages the type filter is always ALL,
        // whatever likeType this fragment holds.
        RestContext.getLikeUsersAsync(groupId, isFromMessage ? "Message" : "Group", isFromMessage ? LikeType.ALL.getTypeName() : likeType.getTypeName(), page, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // If the fragment was detached before the response arrived, the result is dropped
                // so no views or activity are touched.
                if (getActivity() == null)
                    return;
                flProgressBar.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    if (response instanceof ResponseList) {
                        ResponseList<LikeUser> responseData = (ResponseList) response;
                        adapter.addAll(responseData);
                        if (((LikeDetailActivity) getActivity()).getLikeUserData() != null) {
                            ((LikeDetailActivity) getActivity()).getLikeUserData().put(likeType.getTypeName(), adapter.getAllItems());
                        }
                    }
                    // After page 1 the server may return 2, which the next scroll requests; a 0
                    // marks the last page and ends the listener's paging.
                    page = response.getNextPage();
                    if (page == 0) {
                        endlessScrollListener.pagesFinished();
                    }
                } else {
                    // page is left unchanged and the listener is marked loaded, so the next scroll
                    // asks for the same page again.
                    getBaseActivity().showMsgServerError(getString(R.string.message_reset_password_fail));
                    endlessScrollListener.loaded();
                }
            }
        });
    }

    private void setUpRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LikeUserAdapter(getActivity(), shouldShowEmojiIcons);
        adapter.setOnSubItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // onLoadMore ignores its page argument; the fragment's page field is what gets requested.
        endlessScrollListener = new RecyclerViewEndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getLikedUsers();
            }

            @Override
            public void onLoadFromTop() {
            }

            @Override
            public void onScroll(int dy) {
            }

            @Override
            public void onScrolledRecyclerView() {
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onClick(View view, LikeUser user, int position) {
        int id = view.getId();
        // The tapped child view's id picks the action: the whole row opens the profile, and the
        // follow button toggles following.
        if (id == R.id.rl_root) {
            openUserProfile(user);
        } else if (id == R.id.btnFollow) {
            followUser(position, user);
        }
    }

    private void openUserProfile(LikeUser user) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // When profiles are limited to VIPs and the signed-in user is not one, an upgrade dialog
        // opens instead; the subscription flag picks which fragment it shows. A null main user
        // skips this gate.
        if (AppUtils.isAccessToUserProfileToVip() && mainUser != null && !mainUser.isObvoMexVip()) {
            DialogActivity.Builder builder = new DialogActivity.Builder(getContext());
            builder.fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class).
                    dimBackground(true).
                    enableCloseButton(true).show();
        } else {
            // In a community group, a user with a gender passes only if the matching session flag
            // is true, and any value other than male, female or other never passes. A user with no
            // gender passes only when all three flags are true. For example, with forFemale false,
            // both a "female" user and a user with no gender are blocked.
            if (AppSession.getInstance().getFromCommunityGroup()) {
                String gender = user.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    boolean isGenderAllowed = false;
                    if (gender.equalsIgnoreCase("male")) {
                        isGenderAllowed = AppSession.getInstance().getForMale();
                    } else if (gender.equalsIgnoreCase("female")) {
                        isGenderAllowed = AppSession.getInstance().getForFemale();
                    } else if (gender.equalsIgnoreCase("other")) {
                        isGenderAllowed = AppSession.getInstance().getForOther();
                    }
                    if (!isGenderAllowed) {
                        showAlert(getString(R.string.profile_not_accesible), -1, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        return;
                    }
                } else {
                    if (!AppSession.getInstance().getForMale() || !AppSession.getInstance().getForFemale() || !AppSession.getInstance().getForOther()) {
                        showAlert(getString(R.string.profile_not_accesible), -1, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        return;
                    }
                }
            }
            // The full user is fetched and opened as a profile; the wait dialog stays up until the
            // response arrives.
            showProgressDialog(R.string.dialog_msg_wait);
            RestContext.getUserAsync(user.getId(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response r) {
                    dismissProgressDialog();
                    if (r.isSuccess()) {
                        // A successful response here is cast to GuestUser so it can be turned into
                        // the profile bundle.
                        GuestUser user = (GuestUser) r;
                        ApplicationPager.openProfile(getContext(), user.toBundle());
                    } else {
                        showResponseError(r);
                    }
                }
            });
        }
    }

    private void followUser(int position, LikeUser user) {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // With the gender firewall on and a target other than oneself, a follow across different
        // genders is blocked, and dismissing the alert closes the activity. A null gender on
        // either side lets it through, and the community-group check below is then skipped.
        if (AppSession.getInstance().getObvoMexClient().isGender_firewall() && !mainUser.getUsername().equalsIgnoreCase(user.getUsername())) {
            String followingUserGender = user.getGender();
            String mainUserGender = mainUser.getGender();
            if (followingUserGender != null && mainUserGender != null && !followingUserGender.equalsIgnoreCase(mainUserGender)) {
                showAlert(getString(R.string.action_not_allowed), -1, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishActivity();
                    }
                });
                return;
            }
        } else if (AppSession.getInstance().getFromCommunityGroup()) {
            String gender = user.getGender();
            if (!TextUtils.isEmpty(gender)) {
                // Same community-group rules as in openUserProfile, but the alert text is
                // action_not_allowed.
                boolean isGenderAllowed = false;
                if (gender.equalsIgnoreCase("male")) {
                    isGenderAllowed = AppSession.getInstance().getForMale();
                } else if (gender.equalsIgnoreCase("female")) {
                    isGenderAllowed = AppSession.getInstance().getForFemale();
                } else if (gender.equalsIgnoreCase("other")) {
                    isGenderAllowed = AppSession.getInstance().getForOther();
                }
                if (!isGenderAllowed) {
                    showAlert(getString(R.string.action_not_allowed), -1, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    return;
                }
            } else {
                if (!AppSession.getInstance().getForMale() || !AppSession.getInstance().getForFemale() || !AppSession.getInstance().getForOther()) {
                    showAlert(getString(R.string.action_not_allowed), -1, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    return;
                }
            }
        }
        // An already-followed user needs confirmation before unfollowing; an unfollowed user is
        // followed at once.
        if (user.isFollowed()) {
            DialogUtils.showUnfollowAlert(getContext(), user.getDisplayName(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button sends the unfollow request; the dialog is dismissed
                    // whichever button was pressed.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showProgressDialog(R.string.dialog_msg_wait);
                        RestContext.unfollowUserAsync(user.getId(), new OnResultListener<Response>() {
                            @Override
                            public void onResult(Response response) {
                                dismissProgressDialog();
                                if (!response.isSuccess()) {
                                    showResponseError(response);
                                } else {
                                    // The local model and its row are updated first, then the
                                    // activity's map, so other like-type tabs can show the same
                                    // follow state.
                                    user.setFollowed(false);
                                    adapter.notifyItemChanged(position);
                                    if (getActivity() instanceof LikeDetailActivity) {
                                        ((LikeDetailActivity) getActivity()).updateUserFollowInMap(user);
                                    }
                                }
                            }
                        });
                    }
                    dialog.dismiss();
                }
            });
        } else {
            showProgressDialog(R.string.dialog_msg_wait);
            RestContext.followUserAsync(user.getId(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    if (!response.isSuccess()) {
                        showResponseError(response);
                    } else {
                        // Mirrors the unfollow path: update the model, redraw that row, then sync
                        // the activity's map.
                        user.setFollowed(true);
                        adapter.notifyItemChanged(position);
                        if (getActivity() instanceof LikeDetailActivity) {
                            ((LikeDetailActivity) getActivity()).updateUserFollowInMap(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs BaseFragment.onResume and rebinds every row so the rows redraw from the current model
     * state; adapter is null until onCreateView has run.
     */
    public void onFragmentSelected() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
