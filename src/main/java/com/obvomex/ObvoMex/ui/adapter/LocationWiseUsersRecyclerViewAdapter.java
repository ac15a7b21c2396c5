/*
 * Renders a list of nearby users, each as a row showing the avatar, the name, an optional
 * distance, follow state, online status, verification badges, a VIP icon, supporter level text and
 * a lock overlay. Most of these parts depend on both the user model and client-wide settings read
 * from AppSession. Taps on the follow button go to the supplied listener with the row's current
 * position. Tapping a row opens the profile, or shows a VIP upsell dialog when profiles are
 * limited to VIP members. The backing list is held by reference and replaced wholesale through
 * notifyData.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ViewUtils;

import java.util.List;

public class LocationWiseUsersRecyclerViewAdapter extends RecyclerView.Adapter<LocationWiseUsersRecyclerViewAdapter.MainViewHolder> {
    private Context mContext = null;
    private List<MainUser> mDataArray;
    private OnSubItemClickListener mOnSubItemClickListener;

    /**
     * The list is stored as given and not copied, so outside changes to it show after the next
     * refresh.
     */
    public LocationWiseUsersRecyclerViewAdapter(Context context, OnSubItemClickListener onSubItemClickListener, List<MainUser> list) {
        this.mContext = context;
        this.mOnSubItemClickListener = onSubItemClickListener;
        this.mDataArray = list;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following_new_location, parent, false);
        // Uses an empty anonymous subclass of the holder.
        return new MainViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final MainViewHolder mainViewHolder, final int position) {
        final MainUser mainUser = mDataArray.get(position);
        // A null entry returns early, which leaves the row with the views from its previous
        // binding.
        if (mainUser == null) {
            return;
        }
        AppUtils.changeImageViewTintColor(mContext, mainViewHolder.mStarImage);
        ImageHelper.displayAvatarImage(mainUser.getThumbImgUrl(), mainViewHolder.profilePicture);
        mainViewHolder.userName.setText(mainUser.getDisplayName());

        // Distance is shown with an " away" suffix only when the client setting allows it.
        if (AppSession.getInstance().getObvoMexClient().isShowNearMeUsersDistance()) {
            mainViewHolder.tvLocation.setVisibility(View.VISIBLE);
            String location = mainUser.getNearMeDistance();
            mainViewHolder.tvLocation.setText(location + " away");
        } else {
            mainViewHolder.tvLocation.setVisibility(View.GONE);
        }

        // Initial follow state from the friend status; the is_friend and is_following flags below
        // override it.
        if (mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusIFollow
                || mainUser.getFriendStatus() == GuestUser.FriendStatus.FriendStatusFriends) {
            mainViewHolder.btnFollow.setChecked(true);

        } else {
            mainViewHolder.btnFollow.setChecked(false);
        }

        if (mainUser.isOnline()) {
            mainViewHolder.status_imageviewpin.setVisibility(View.VISIBLE);
            // Decodes the pin drawable on each bind and recolours one fixed colour in it to the
            // primary colour.
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.light);
            mainViewHolder.status_imageviewpin.setImageBitmap(
                    ViewUtils.replaceColor(bm, Color.parseColor("#01d5ac"), AppUtils.getObvomexPrimaryColorCms(mContext)));
        } else {
            mainViewHolder.status_imageviewpin.setVisibility(View.GONE);
        }

        // Verified or tagged users get both the label and the icon, users who are only validated
        // get the icon alone, and all others get neither.
        if (mainUser.isVarifieduser() || mainUser.isTaggedUser() || mainUser.isValidatedUser()) {

            if (!mainUser.isVarifieduser() && !mainUser.isTaggedUser()) {
                mainViewHolder.tvVerified.setVisibility(View.GONE);
            } else {
                mainViewHolder.tvVerified.setVisibility(View.VISIBLE);
                mainViewHolder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));

                mainViewHolder.tvVerified.setText(mainUser.getVerified_user_label(mContext));

            }


            AppUtils.setVerifiedDrawable(mContext, mainUser.getVerified_user_icon(), mainViewHolder.ivVerified);

            mainViewHolder.ivVerified.setVisibility(View.VISIBLE);
            mainViewHolder.ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(mContext));

        } else {
            mainViewHolder.ivVerified.setVisibility(View.GONE);
            mainViewHolder.tvVerified.setVisibility(View.GONE);
        }

        if (AppUtils.isUserLocationEnable() && !StringUtils.isBlank(mainUser.getLocation())) {
            mainViewHolder.tvAddress.setText(mainUser.getLocation());
            mainViewHolder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            mainViewHolder.tvAddress.setVisibility(View.GONE);
        }

        if (mainUser.isObvoMexVip()) {
            // The VIP icon applies only when the verified string is blank or is neither "true" nor
            // "1". If the subscription icon URL is blank, the icon's visibility is left as it was.
            if (StringUtils.isBlank(mainUser.getVerified()) || !(mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1"))) {
                SubscriptionControlBean subscriptionObj = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

                if (!StringUtils.isBlank(subscriptionObj.getSubscription_small_icon())) {
                    mainViewHolder.ivVip.setVisibility(View.VISIBLE);
                    ImageHelper.displayDefaultImage(subscriptionObj.getSubscription_small_icon(), mainViewHolder.ivVip);
                }
            } else {
                mainViewHolder.ivVip.setVisibility(View.GONE);
            }
        } else {
            mainViewHolder.ivVip.setVisibility(View.GONE);
        }

        if (StringUtils.isBlank(mainUser.getLevel())) {
            mainViewHolder.tvLevel.setVisibility(View.GONE);
        } else {
            String mLevel = mainUser.getLevel().toLowerCase();
            String levelTxt = AppUtils.getSupporterLevelDisplay(mLevel, mainUser.getDisplayLevel());
            String subscriptionName = "";
            if (mainUser.isObvoMexVip()) {
                SubscriptionControlBean subscriptionObj = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                subscriptionName = subscriptionObj.getSubscription_program_name();
                if (StringUtils.isBlank(subscriptionName)) {
                    subscriptionName = "VIP";
                }
            }

            // With coins disabled, only the subscription name is shown, which is empty for non-VIP
            // users and so hides the level.
            if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
                levelTxt = subscriptionName.trim();
            } else {
                if (mLevel.equals("platinum") || mLevel.equals("gold") || (mLevel.equals("silver") || (mLevel.equals("bronze")))) {
                    levelTxt = StringUtils.isBlank(levelTxt) ? subscriptionName : subscriptionName + " - " + levelTxt;
                }
                if (!StringUtils.isBlank(levelTxt) && StringUtils.isBlank(subscriptionName)) {
                    levelTxt = levelTxt.substring(2);
                }
            }

            // Users whose verified string is "true" or "1" never show the level.
            if (StringUtils.isBlank(mainUser.getVerified()) || !(mainUser.getVerified().equalsIgnoreCase("true") || mainUser.getVerified().equalsIgnoreCase("1"))) {
                if (!levelTxt.isEmpty()) {
                    mainViewHolder.tvLevel.setVisibility(View.VISIBLE);
                    mainViewHolder.tvLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(mContext));
                    mainViewHolder.tvLevel.setText(levelTxt.trim());
                } else {
                    mainViewHolder.tvLevel.setVisibility(View.GONE);
                }
            } else {
                mainViewHolder.tvLevel.setVisibility(View.GONE);
            }
        }

        // Resets views that an earlier binding may have changed; the follow button is hidden again
        // below for ignored users and for the signed-in user.
        mainViewHolder.tvTime.setVisibility(View.GONE);
        mainViewHolder.btnFollow.setVisibility(View.VISIBLE);

        mainViewHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubItemClickListener != null) {
                    // getAdapterPosition gives the row's position at click time, which may differ
                    // from the bound position after changes to the list.
                    mOnSubItemClickListener.onClick(v, mainUser, mainViewHolder.getAdapterPosition());
                }
            }
        });

        // Row taps use the position captured at bind time.
        mainViewHolder.itemView.setOnClickListener(v -> openProfile(mDataArray.get(position)));
        mainViewHolder.itemView.setBackgroundColor(Color.WHITE);
        if (AppDelegate.getUserManager().getUser().getIgnoredUsers().contains(mainUser.getId()) ||
                (mainUser.getId().equals(AppSession.getInstance().getMainUser().getId()))) {
            mainViewHolder.btnFollow.setVisibility(View.GONE);
        }
        // is_friend takes priority: it checks the button, shows the star and writes
        // FriendStatusFriends back into the model. Otherwise is_following alone decides the check
        // state.
        if (mainUser.getIs_friend()) {
            mainViewHolder.starImg.setVisibility(View.VISIBLE);
            mainViewHolder.btnFollow.setChecked(true);
            mainUser.setFriendStatus(GuestUser.FriendStatus.FriendStatusFriends);
        } else {
            mainViewHolder.starImg.setVisibility(View.GONE);
            if (mainUser.getIs_following()) {
                mainViewHolder.btnFollow.setChecked(true);
            } else {
                mainViewHolder.btnFollow.setChecked(false);
            }
        }

        // The lock overlay needs the client setting, another user's row, a feed-topic redirect and
        // a featured feed with a non-zero unlock type.
        if ((AppSession.getInstance().getObvoMexClient().isShowUserFtRedirectionLockIcon())
                && !(AppSession.getInstance().getMainUser().getId().equals(mainUser.getId()))
                && (mainUser.isNavigateToFeedTopic())
                && (AppSession.getInstance().getFeaturedFeedByID(mainUser.getNavigationFeedTopicId()) != null)
                && (AppSession.getInstance().getFeaturedFeedByID(mainUser.getNavigationFeedTopicId()).getUnlockType() != 0)) {

            mainViewHolder.flLocked.setVisibility(View.VISIBLE);
            AppUtils.changeImageViewTintColor(mContext, mainViewHolder.ivLocked);
            // Loads the VIP access icon and shows ic_locked if the load fails.
            Glide.with(mContext)
                    .load(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_icon())
                    .error(R.drawable.ic_locked)
                    .into(mainViewHolder.ivLocked);

        } else {
            mainViewHolder.flLocked.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be a BaseActivity. When that activity reports that the profile is attached
     * to a feed topic, nothing more happens here.
     */
    private void openProfile(GuestUser user) {
        if (((BaseActivity) mContext).isUserProfileAttachedToFeedTopic(user)) {
            return;
        }
        MainUser mainUserObj = AppSession.getInstance().getMainUser();

        // Non-VIP users see the VIP dialog instead of the profile when profiles are VIP-only; the
        // new or the old popup is picked by the subscription setting.
        if (AppUtils.isAccessToUserProfileToVip() && (mainUserObj != null) && !mainUserObj.isObvoMexVip()) {

            new DialogActivity.Builder(mContext)
                    .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                    .dimBackground(true)
                    .enableCloseButton(true)
                    .show();

        } else {
            ApplicationPager.openProfile(mContext, user.toBundle());
        }
    }

    @Override
    public int getItemCount() {
        if (mDataArray == null) {
            return 0;
        }
        return mDataArray.size();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<MainUser> getAllItems() {
        return mDataArray;
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void notifyData(List<MainUser> list) {
        this.mDataArray = list;
        notifyDataSetChanged();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView status_imageviewpin, profilePicture, ivVerified, ivVip,ivLocked;
        TextView userName, tvLevel, tvAddress, tvVerified, tvTime,tvLocation;
        View starImg;
        CheckableButton btnFollow;
        ImageView mStarImage;
        FrameLayout flLocked;

        public MainViewHolder(View view) {
            super(view);
            profilePicture = (ImageView) view.findViewById(R.id.user_imageview);
            userName = (TextView) view.findViewById(R.id.username);
            btnFollow = (CheckableButton) view.findViewById(R.id.btnFollow);
            status_imageviewpin = (ImageView) view.findViewById(R.id.status_imageviewpin);
            tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvVerified = (TextView) view.findViewById(R.id.tvVerified);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            ivVerified = (ImageView) view.findViewById(R.id.iverified);
            ivVip = (ImageView) view.findViewById(R.id.ivVip);
            starImg = view.findViewById(R.id.star_imageview);
            mStarImage = (ImageView) view.findViewById(R.id.mStarImage);
            flLocked = (FrameLayout) view.findViewById(R.id.fl_locked);
            ivLocked = (ImageView) view.findViewById(R.id.iv_locked);

        }
    }
}
