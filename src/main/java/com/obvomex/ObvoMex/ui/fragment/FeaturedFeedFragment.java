package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one featured feed (the {@link #ARG_FEED_TOPIC_ID} argument), or of the whole feed
 * without it. A tap opens the card's content, or its unlock prompt while it is locked; the views of an
 * ad card go to its advertiser, its article or its call to action. The subclasses show other cards or
 * open courses through their own course-status call.
 */
public class FeaturedFeedFragment extends BaseFragment {

    public static final String ARG_FEED_TOPIC_ID = "feed_topic_id";

    /** Set while a card's discussion is open from the feed. */
    public static boolean commentClicked = false;

    private final String tag = getClass().getSimpleName() + "_CARDS";
    private final List<NewsFeedItem> cards = new ArrayList<>();
    private final CardAdapter adapter = new CardAdapter();
    private View empty;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(tag);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            if (!isAlive()) return;
            if (!response.isSuccess()) {
                showResponseError(response);
            } else if (response instanceof FeaturedFeedsMain) {
                AppSession.getInstance().setFeaturedFeedsResponse(response);
                if (getTitle() != null) getActivity().setTitle(getTitle());
            } else {
                cards.clear();
                cards.addAll((ResponseList<NewsFeedItem>) response);
                adapter.notifyDataSetChanged();
                empty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    };

    /** The call whose cards are shown. */
    protected RequestType cardsRequest() {
        return RequestType.GetObvoMexNewsFeeds;
    }

    /** A mosaic (a grid of two columns) rather than a list. */
    protected boolean isMosaic() {
        return true;
    }

    /** Opens a course card's course: MyCourseActivity when enrolled, else AvailableCourseActivity. */
    protected void openCourse(String courseId) {
        new FeaturedCourseStatusThread(this, courseId).start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        RecyclerView list = view.findViewById(R.id.feed_list);
        list.setLayoutManager(isMosaic() ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        empty = view.findViewById(R.id.feed_empty);
        AppDelegate.getAPIClient().registerListener(apiListener);
        if (AppSession.getInstance().getFeaturedFeedsResponse() == null) {
            AppDelegate.getAPIClient().request(RequestType.GetObvoMexFeaturedFeedList, RequestBuilder.getBuilder().build(), tag);
        }
        APIRequest request = RequestBuilder.getBuilder().build();
        if (getArguments() != null && getArguments().containsKey(ARG_FEED_TOPIC_ID)) {
            request.setQueryParameter(ARG_FEED_TOPIC_ID, String.valueOf(getArguments().getInt(ARG_FEED_TOPIC_ID)));
        }
        AppDelegate.getAPIClient().request(cardsRequest(), request, tag);
        return view;
    }

    @Override
    public void onDestroyView() {
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroyView();
    }

    /** The featured feed's name, once the featured feeds have loaded. */
    @Override
    protected CharSequence getTitle() {
        if (getArguments() == null || !getArguments().containsKey(ARG_FEED_TOPIC_ID)) return null;
        FeaturedFeeds feed = AppSession.getInstance().getFeaturedFeedByID(getArguments().getInt(ARG_FEED_TOPIC_ID));
        return feed == null ? null : feed.getName();
    }

    /** A tap on a view of the card. */
    protected void onCardClick(View view, NewsFeedItem item) {
        BaseActivity activity = getBaseActivity();
        if (item.isAdCard()) {
            item.handleAdCardClick(activity, view);
            return;
        }
        int unlockType = item.getUnlockType();
        if (unlockType != NewsFeedItem.UNLOCK_TYPE_UNLOCKED) {
            openUnlockPrompt(item, unlockType);
            return;
        }
        switch (item.getType().toLowerCase()) {
            case NewsFeedItem.ITEM_TYPE_PHOTO:
                ApplicationPager.launchPhotoViewer(activity, item);
                break;
            case NewsFeedItem.ITEM_TYPE_VIDEO:
                activity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(item, activity, null, null);
                break;
            case NewsFeedItem.ITEM_TYPE_ARTICLE:
                ApplicationPager.openArticle(activity, item);
                break;
            case NewsFeedItem.ITEM_TYPE_COURSE:
                showProgressDialog(R.string.dialog_msg_wait);
                openCourse(String.valueOf(item.getContent().getId()));
                break;
            case NewsFeedItem.ITEM_FEED_TOPIC:
                openFeaturedFeed((int) item.getContent().getId());
                break;
            default:
                // Donation and other cards open screens that are not in this build.
                break;
        }
    }

    /** The prompt of a locked card: coins, the store, or VIP (as the VIP state and level say). */
    private void openUnlockPrompt(NewsFeedItem item, int unlockType) {
        BaseActivity activity = getBaseActivity();
        if (!activity.checkGuestUserWithWarning()) return;
        AccessControlBean bean = AccessControlBean.from(item);
        switch (unlockType) {
            case NewsFeedItem.UNLOCK_TYPE_COIN:
            case NewsFeedItem.UNLOCK_TYPE_USER_LEVEL:
                ContentAccessUtil.unlockCoinCard(activity, bean);
                break;
            case NewsFeedItem.UNLOCK_TYPE_IN_APP_PURCHASE:
            case NewsFeedItem.UNLOCK_TYPE_DIGITAL_PURCHASE:
                ContentAccessUtil.openVipPopUpForInAppPurchase(activity, bean);
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putParcelable("access_control_bean", bean);
                new DialogActivity.Builder(activity).vipPopUpType(AppSession.getInstance().getMainUser().isObvoMexVip())
                        .dimBackground(true)
                        .withExtras(bundle)
                        .enableCloseButton(true)
                        .show();
        }
    }

    /** The cards of a featured feed in place of these, as a mosaic or a list as the client settings say. */
    private void openFeaturedFeed(int feedId) {
        Bundle args = new Bundle();
        args.putInt(ARG_FEED_TOPIC_ID, feedId);
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        if (client != null && client.isMosaicHomeScreen()) {
            getSegueBuilderTo(FeaturedFeedFragment.class).withArgs(args).segueTo();
        } else {
            getSegueBuilderTo(FeaturedFeedListFragment.class).withArgs(args).segueTo();
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            holder.bind(cards.get(position));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder {

        private final View advertiser;
        private final ImageView image;
        private final TextView title;
        private final TextView lock;
        private final Button callToAction;

        CardHolder(View view) {
            super(view);
            advertiser = view.findViewById(R.id.user_title_layout);
            image = view.findViewById(R.id.ivImage);
            title = view.findViewById(R.id.tvCardTitle);
            lock = view.findViewById(R.id.tvCardLock);
            callToAction = view.findViewById(R.id.btnCallToAction);
        }

        void bind(NewsFeedItem item) {
            boolean ad = item.isAdCard();
            advertiser.setVisibility(ad ? View.VISIBLE : View.GONE);
            ImageHelper.displayDefaultImage(item.getAftyDiscussionImageUrl(), image);
            title.setText(item.getDisplayTitle(getContext()));
            lock.setVisibility(item.getUnlockType() == NewsFeedItem.UNLOCK_TYPE_UNLOCKED ? View.GONE : View.VISIBLE);
            String cta = item.getContent() == null ? null : item.getContent().getCta_button_text();
            callToAction.setVisibility(ad && !TextUtils.isEmpty(cta) ? View.VISIBLE : View.GONE);
            callToAction.setText(cta);
            // An ad's call to action is told apart by its view id: an article ad's opens the article,
            // the others follow the call to action's link.
            switch (item.getType().toLowerCase()) {
                case NewsFeedItem.ITEM_TYPE_PHOTO_ADS:
                    callToAction.setId(R.id.btnCallToActionPhoto);
                    break;
                case NewsFeedItem.ITEM_TYPE_VIDEO_ADS:
                    callToAction.setId(R.id.btnCallToActionVideo);
                    break;
                case NewsFeedItem.ITEM_TYPE_GIF_ADS:
                    callToAction.setId(R.id.btnCallToActionGIF);
                    break;
                default:
                    callToAction.setId(R.id.btnCallToAction);
            }
            View.OnClickListener click = v -> onCardClick(v, item);
            for (View view : new View[]{advertiser, image, itemView.findViewById(R.id.articleLayout), callToAction}) {
                view.setOnClickListener(click);
            }
        }
    }
}
