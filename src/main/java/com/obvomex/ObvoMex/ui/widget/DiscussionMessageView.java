/*
 * Renders one discussion comment as a vertical stack: an optional "view previous comments" row or
 * spinner on top, the comment card, then one child view per loaded reply. setData stores the
 * message, fills the card through setDiscussionMessageData, rebuilds the top row, and rebuilds the
 * reply views, reusing earlier ones. Every tappable child shares onClick, which passes the tapped
 * view and the current message to the listener; that listener tells taps apart by view id. The
 * vote controls follow the community's upvoting type. Colors come from the theme object read at
 * construction, with the app primary color or resource colors used when it is absent.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.enums.CommentUpvotingType;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;
import com.obvomex.ObvoMex.listeners.OnItemClickListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.DiscussionMessageAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can supply a different card layout through getLayoutRes and override
 * setDiscussionMessageData; discussionMessage and onItemClickListener are protected so they can
 * reach the bound message and the listener.
 */
public class DiscussionMessageView extends LinearLayout implements View.OnClickListener {

    private MentionTextView messageText;
    private ImageView previewImage;
    private TextView timeText;
    private ImageView authorImage;
    private View chatBubbleLayout;
    private View info;
    /**
     * Holds the reply views that are currently attached. It is kept across setData calls so the
     * next bind can reuse them, and it stays null until the first bind.
     */
    private List<DiscussionMessageReplyView> replyViewList;
    /**
     * Holds the message from the latest setData. onClick hands this message to the listener, so a
     * tap always refers to the most recent bind.
     */
    protected DiscussionMessage discussionMessage;
    protected OnItemClickListener<DiscussionMessage> onItemClickListener;
    private boolean isCommentingEnabled;
    /**
     * Inflated the first time a message needs it, then kept. Each setData detaches it and re-adds
     * it at index 0 only when the new message needs it.
     */
    private View moreRepliesView;
    private ImageView contextMenu;
    private ImageView badge;
    private TextView username;
    private View ivEdited;
    /**
     * Mirrors the IS_CARD_LAYOUT_NEW resource boolean. When it is true, setDiscussionMessageData
     * applies the Roboto fonts.
     */
    private boolean isNewCard;
    private ImageView ivVerfied;
    private TextView tvVerified;
    private View likeLayout;
    private TextView replyText;

    private ImageView ivLike;
    public ImageView ivdisLike;
    private CardView likeCountCard;
    private ImageView ivCardLikeImage;
    private TextView tvCardLikeCount;
    private TextView tvLikeCount;
    private ImageView ivLocked;
    private FrameLayout flLocked;
    /**
     * Read once in init. When it is null, every color step below falls back to the app primary
     * color or a resource color.
     */
    private FeaturedFeeds mainThemeObject;
    /**
     * If the VIP profile-access flag is on and a signed-in main user is not VIP, a dialog opens
     * instead of the profile. The subscription flag picks which fragment that dialog shows.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String mentionName) {
            if (getContext()!=null){
                // A viewer with no main user in the session fails the null check, so the profile
                // opens directly even when the VIP flag is on.
                if(AppUtils.isAccessToUserProfileToVip() && AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isObvoMexVip()){
                    new DialogActivity.Builder(getContext()).fragmentClass(AppUtils.isNewSubscriptionEnable()? NewVipPopupFragment.class:BecomeVIPFragment.class).dimBackground(true).enableCloseButton(true).show();
                }else{
                    ApplicationPager.openUserProfile(getContext(), mentionName);
                }
            }
        }
    };

    /**
     * All four constructors end in init, so the card is inflated and its views are bound whether
     * the view is built in code or from XML.
     */
    public DiscussionMessageView(Context context) {
        super(context);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DiscussionMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setCommentingEnabled(boolean commentingEnabled) {
        isCommentingEnabled = commentingEnabled;
    }

    /**
     * Each reply view receives this listener only during setData. A listener set after binding
     * reaches the card's own taps at once, but it reaches the existing reply views only on the
     * next setData.
     */
    public void setOnItemClickListener(OnItemClickListener<DiscussionMessage> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void init() {
        // A vertical orientation stacks the children in order: the more-replies row at index 0,
        // then the card, then the replies.
        setOrientation(VERTICAL);
        mainThemeObject = SharedPref.getInstance(getContext()).getMainThemeInfoObject();
        // Converting the boolean to a CardLayout and comparing it back to NEW_CARD gives the same
        // value as the resource boolean itself.
        isNewCard =  (getContext().getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW) ? DiscussionMessageAdapter.CardLayout.NEW_CARD : DiscussionMessageAdapter.CardLayout.OLD_CARD) == DiscussionMessageAdapter.CardLayout.NEW_CARD;
        // The card is inflated against this view but not attached, then added explicitly at full
        // width and wrap-content height. It becomes the first child.
        addView(LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Must run after the inflation above, because findViewById searches the newly added card.
        initViews();
    }

    private void initViews() {
        authorImage = (ImageView) findViewById(com.obvomex.RealLifeRealCrime.R.id.user_avatar);
        messageText = (MentionTextView) findViewById(com.obvomex.RealLifeRealCrime.R.id.message_text);
        previewImage = (ImageView) findViewById(R.id.attachment);
        likeLayout = findViewById(R.id.likeLayout);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        ivLike = findViewById(R.id.ivLike);
        ivdisLike = findViewById(R.id.ivdisLike);
        contextMenu = (ImageView) findViewById(com.obvomex.RealLifeRealCrime.R.id.message_more);
        timeText = (TextView) findViewById(com.obvomex.RealLifeRealCrime.R.id.message_time);
        replyText = (TextView) findViewById(R.id.message_reply);
        badge = (ImageView) findViewById(R.id.user_badge);
        username = (TextView) findViewById(R.id.tvUserName);
        chatBubbleLayout = findViewById(R.id.chatBubbleLayout);
        ivEdited = findViewById(R.id.iv_edited);
        info = findViewById(R.id.info);
        tvVerified = findViewById(com.obvomex.RealLifeRealCrime.R.id.tvVerified);
        ivVerfied = findViewById(R.id.ivVerified);
        flLocked = findViewById(com.obvomex.RealLifeRealCrime.R.id.fl_locked);
        ivLocked = findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_locked);
        likeCountCard = findViewById(R.id.cv_like_layout);
        ivCardLikeImage = findViewById(R.id.ivCardLikeImage);
        tvCardLikeCount = findViewById(R.id.tv_like_count);

        // Mentions become tappable spans routed to clickableSpanListener. Hashtags stay plain
        // text.
        messageText.setMentionTagEnabled(true);
        messageText.setHashTagEnabled(false);
        messageText.setOnMentionNameClickListener(clickableSpanListener);
        messageText.setLinksClickable(true);
        messageText.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
    }

    /**
     * A recycled view can be bound again, so each step below first undoes the state left by the
     * previous message.
     */
    public void setData(final DiscussionMessage discussionMessage) {
        this.discussionMessage = discussionMessage;
        setDiscussionMessageData(discussionMessage);
        // Removing the row before it may be re-added keeps it from being attached twice when the
        // same view is rebound.
        if (moreRepliesView != null) {
            removeView(moreRepliesView);
        }
        // Any state other than NONE shows the row. VIEW_MORE shows tappable text, and every other
        // state shows the spinner in its place.
        if (discussionMessage.getCommentViewMoreState() != CommentViewMoreState.NONE) {
            if (moreRepliesView == null) {
                // Inflated with no parent. Its layout params are supplied when it is added below.
                moreRepliesView = LayoutInflater.from(getContext()).inflate(R.layout.comment_view_more_layout, null, false);
            }

            moreRepliesView.findViewById(R.id.reply_space).setVisibility(GONE);
            TextView tvMoreComments = (TextView) moreRepliesView.findViewById(R.id.tv_more_comments);
            ProgressBar progressBar = (ProgressBar) moreRepliesView.findViewById(com.facebook.login.R.id.progress_bar);
            if (discussionMessage.getCommentViewMoreState() == CommentViewMoreState.VIEW_MORE) {
                progressBar.setVisibility(GONE);
                tvMoreComments.setVisibility(VISIBLE);
                tvMoreComments.setText(R.string.view_previous_comments);
                tvMoreComments.setGravity(Gravity.CENTER);

                // A tap reaches onClick, so the listener receives the tv_more_comments view
                // together with this message.
                tvMoreComments.setOnClickListener(this);

            } else {
                progressBar.setVisibility(VISIBLE);
                tvMoreComments.setVisibility(GONE);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            // Index 0 places the row above the card, which is then the second child.
            addView(moreRepliesView, 0, lp);
            this.invalidate();
        }
        // Runs last, so the replies are appended after both the card and the optional row.
        addOrRemoveReplyView();
    }


    /**
     * Detaches the old reply views, reuses them in order, and creates new ones only when more are
     * needed. Views left over are dropped. For example, with 3 old views and 2 replies, two are
     * reused and the third is discarded. With 3 old views and 4 replies, three are reused and one
     * is created.
     */
    private void addOrRemoveReplyView() {


        if (replyViewList != null && !replyViewList.isEmpty()) {
            for (DiscussionMessageReplyView replyView : replyViewList) {
                removeView(replyView);
            }
        }

        // Reuse previously created reply views where possible
        List<DiscussionMessageReplyView> list = new ArrayList<DiscussionMessageReplyView>();
        if (replyViewList != null) {
            list.addAll(replyViewList);
            replyViewList.clear();
        } else {
            replyViewList = new ArrayList<DiscussionMessageReplyView>();
        }

        // getReplyMessageList must not be null here; an empty list simply leaves no replies
        // attached.
        for (int index = 0; index < discussionMessage.getReplyMessageList().size(); index++) {
            DiscussionMessageReplyView replyView;
            if (!list.isEmpty()) {
                replyView = list.remove(0);
            } else {
                replyView = new DiscussionMessageReplyView(getContext());

            }

            DiscussionMessage replyMessage = discussionMessage.getReplyMessageList().get(index);
            // Only the first, topmost reply gets VIEW_MORE, and only when more replies exist than
            // are loaded. For example, a total of 5 with 2 loaded marks reply 0 as VIEW_MORE and
            // reply 1 as NONE. This changes the state stored on the reply messages themselves.
            if (index == 0 && discussionMessage.getTotal_reply_messages() > discussionMessage.getReplyMessageList().size()) {
                replyMessage.setCommentViewMoreState(CommentViewMoreState.VIEW_MORE);
            } else {
                replyMessage.setCommentViewMoreState(CommentViewMoreState.NONE);
            }
            replyView.setData(replyMessage);
            replyView.setOnItemClickListener(onItemClickListener);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Appended to the end, so the replies keep the order of the list.
            addView(replyView, lp);
            replyViewList.add(replyView);
        }

        int replyViewCount = discussionMessage.getTotal_reply_messages();
        replyViewCount = replyViewList.size();


    }

    /**
     * Called on every bind, so it resets the visibility of each part instead of assuming the fresh
     * state left by inflation.
     */
    protected void setDiscussionMessageData(DiscussionMessage discussionMessage) {
        if (isNewCard) {
            applyFontNewCard(messageText, tvLikeCount, timeText, username, tvVerified, replyText);
        }
        info.setVisibility(VISIBLE);
        replyText.setVisibility(VISIBLE);


        User user = discussionMessage.getCreatedByUser();
        // The main user's own thumbnail is used only when the author's username exactly matches
        // the main user's and the message carries no thumbnail. Every other case loads the
        // author's thumbnail, even a blank one.
        if (user != null && !StringUtils.isBlank(user.getUsername()) && StringUtils.isBlank(user.getPhotoThumbUrl()) && AppSession.getInstance().getMainUser() != null && user.getUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
            ImageHelper.displayAvatarImage(AppSession.getInstance().getMainUser().getThumbImgUrl(), authorImage);
        } else {
            ImageHelper.displayAvatarImage(user.getPhotoThumbUrl(), authorImage);
        }

        // The two flags are always opposite: a top-level comment passes true then false, and a
        // reply passes false then true.
        timeText.setText(DateUtils.timeDiffBetweenNow(discussionMessage.getCreatedDate(), getContext(), !discussionMessage.isReply(), discussionMessage.isReply()));
        username.setText(discussionMessage.getDisplayName());
        username.setOnClickListener(this);

        // When MakeMoji is enabled, its rendering is tried first. Any exception falls back to
        // setting the plain text.
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(discussionMessage.getText()), messageText);
            } catch (Exception e) {
                messageText.setText(discussionMessage.getText());
            }
        } else {
            messageText.setText(discussionMessage.getText());
        }
        // Without LinkMovementMethod, the link and mention spans would not respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        // Sets the default bubble and text color. populateTheme later replaces them when a theme
        // exists.
        chatBubbleLayout.setBackgroundResource(R.drawable.bg_received_message);
        messageText.setTextColor(getContext().getResources().getColor(R.color.received_message_color));

        likeLayout.setVisibility(VISIBLE);
        // INVISIBLE keeps the space these views take, so the card height stays the same whether or
        // not the author is verified.
        ivVerfied.setVisibility(INVISIBLE);
        tvVerified.setVisibility(INVISIBLE);
        // The label and icon show for a verified author or for a tagged message.
        if (discussionMessage.isUserVerified() || discussionMessage.getTagged()) {
            tvVerified.setText(discussionMessage.getVerified_user_label(getContext()));
            AppUtils.setVerifiedDrawable(getContext(), discussionMessage.getVerified_user_icon(), ivVerfied);
            ivVerfied.setVisibility(VISIBLE);
            tvVerified.setVisibility(VISIBLE);
            ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (discussionMessage.hasPhoto()) {
            String photoUrl = discussionMessage.getPhotoUrl();
            previewImage.setVisibility(VISIBLE);
            if (photoUrl != null) {
                // With a photo URL, the thumbnail URL is loaded rather than the full one. Without
                // a URL, a bitmap held on the message is shown.
                ImageHelper.displayPhotoImage(discussionMessage.getPhotoThumbUrl(), previewImage);
            } else if (discussionMessage.getBitmap() != null) {
                previewImage.setImageBitmap(discussionMessage.getBitmap());
            }
        }
        // A message without a photo shows its YouTube preview when one exists, and otherwise hides
        // the preview image.
        if (!discussionMessage.hasPhoto()) {
            String youtubePreviewUrl = discussionMessage.getYoutubePreview();
            if (youtubePreviewUrl != null) {
                previewImage.setVisibility(VISIBLE);
                ImageHelper.displayPhotoImage(youtubePreviewUrl, previewImage);
            } else {
                previewImage.setVisibility(GONE);
            }
        }
        AppDelegate delegate = AppDelegate.getInstance();
        User localUser = delegate.getDataContext().getLocalUser();
        // A blank author objectId hides the badge. For the local user's own comments, the badge
        // comes from the local user record instead of the message author.
        if (!StringUtils.isBlank(user.getObjectId())) {
            Badge mBadge = null;
            if (user.getObjectId().equals(localUser.getObjectId())) {
                mBadge = localUser.getBadge();
            } else {
                mBadge = user.getBadge();
            }
            if (mBadge != null) {
                badge.setVisibility(View.VISIBLE);
                ImageHelper.displayDefaultImage(mBadge.getImageThumbUrl(), badge);
            } else {
                badge.setVisibility(android.view.View.GONE);
            }
        } else {
            badge.setVisibility(android.view.View.GONE);
        }

        // The edited marker shows whenever the message has a last update time.
        if (TextUtils.isEmpty(discussionMessage.getLastUpdateTime())) {
            ivEdited.setVisibility(GONE);
        } else {
            ivEdited.setVisibility(VISIBLE);
        }


        authorImage.setOnClickListener(this);
        contextMenu.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        boolean isliked = discussionMessage.getLiked();
        // Both checks compare the author with the local user, so on one's own comment the like and
        // dislike controls are disabled together and dimmed to 0.6 alpha.
        boolean isLikeCheck = !discussionMessage.getCreatedById().equals(localUser.getObjectId());
        boolean isDisliked = discussionMessage.isDiliked();
        boolean isDisLikeCheck = !discussionMessage.getCreatedById().equals(localUser.getObjectId());

        try {
            String viewmoreColorString = "";
            if (mainThemeObject != null) {
                viewmoreColorString = mainThemeObject.getCard_link_color();
            }
            // Collapses the text to 6 lines with a "view more" link, using the theme's card link
            // color when a theme exists. The stored expanded flag decides whether it starts
            // expanded. On failure, the trace is printed and the text set above stays.
            AppUtils.makeTextViewResizable(discussionMessage.getText(), getContext(), messageText, discussionMessage.getIsViewMoreExpanded(), 6, viewmoreColorString, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        likeLayout.setVisibility(VISIBLE);
        contextMenu.setVisibility(VISIBLE);

        // The community setting picks one of three vote layouts. NONE hides every vote control and
        // the count card, while likeLayout stays visible.
        if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.NONE) {
            ivdisLike.setVisibility(GONE);
            ivLike.setVisibility(GONE);
            tvLikeCount.setVisibility(GONE);
            likeCountCard.setVisibility(GONE);


        } else if (AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING) {
            // UP_VOTING shows an up arrow, a down arrow and a net score in tvLikeCount, and hides
            // the count card.
            ivdisLike.setVisibility(VISIBLE);
            ivLike.setVisibility(VISIBLE);
            tvLikeCount.setVisibility(VISIBLE);
            likeCountCard.setVisibility(GONE);

            ivLike.setImageResource(R.drawable.uparrow);

            ivLike.setEnabled(isLikeCheck);
            ivdisLike.setEnabled(isDisLikeCheck);

            setLikeIconColor(ivdisLike, isDisliked);
            setLikeIconColor(ivLike, isliked);

            if (isDisLikeCheck) {
                ivdisLike.setAlpha(1.0f);
            } else {
                ivdisLike.setAlpha(0.6f);
            }

            if (isLikeCheck) {
                ivLike.setAlpha(1.0f);
            } else {
                ivLike.setAlpha(0.6f);
            }
            setLikeCount(discussionMessage, tvLikeCount);

        } else {
            // Any other type shows a single stroke-like icon. Its count sits in the card, which is
            // hidden when there are zero likes.
            likeLayout.setVisibility(VISIBLE);
            ivdisLike.setVisibility(GONE);
            ivLike.setVisibility(VISIBLE);
            tvLikeCount.setVisibility(GONE);
            ivLike.setImageResource(R.drawable.ic_like_stroke);

            ivLike.setEnabled(isLikeCheck);

            setLikeIconColor(ivLike, isliked);

            if (isLikeCheck) {
                ivLike.setAlpha(1.0f);
            } else {
                ivLike.setAlpha(0.6f);
            }
            if (discussionMessage.getLikesCount() == 0) {
                likeCountCard.setVisibility(GONE);
            } else {
                likeCountCard.setVisibility(VISIBLE);
                if (mainThemeObject != null) {
                    try {
                        // If a theme color fails to parse, the failure is logged and the icon and
                        // count keep whatever color they had before.
                        ivCardLikeImage.setColorFilter(Color.parseColor(mainThemeObject.getCard_title_color()));
                        tvCardLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                    } catch (Exception e) {
                        AndroidLogger.logException(e.getMessage());
                    }
                } else {
                    ivCardLikeImage.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                    tvCardLikeCount.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
                // Outside UP_VOTING, setLikeCount writes the raw likes count.
                setLikeCount(discussionMessage, tvCardLikeCount);
                likeCountCard.setOnClickListener(this);

            }
        }

        // The lock icon is decided from a GuestUser built from the message author.
        setFtLockIcon(GuestUser.from(discussionMessage.getCreatedByUser()));
        // Listeners are set in every mode. Controls hidden above are not shown, so they receive no
        // taps.
        ivLike.setOnClickListener(this);
        ivdisLike.setOnClickListener(this);
        replyText.setOnClickListener(this);
        try {
            // A failure while applying the theme is logged and does not stop the bind.
            populateTheme();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Shows the lock only when the client flag is on, the author navigates to a feed topic with a
     * nonzero id, that featured feed exists in the session, and its unlock type is nonzero. In
     * every other case the lock is hidden.
     */
    private void setFtLockIcon(GuestUser guestUser) {
        if (AppSession.getInstance().getObvoMexClient().isShowUserFtRedirectionLockIcon() && guestUser.isNavigateToFeedTopic() && guestUser.getNavigationFeedTopicId() != 0 && AppSession.getInstance().getFeaturedFeedByID(guestUser.getNavigationFeedTopicId()) != null && AppSession.getInstance().getFeaturedFeedByID(guestUser.getNavigationFeedTopicId()).getUnlockType() != 0) {
            flLocked.setVisibility(VISIBLE);
            AppUtils.changeImageViewTintColor(getContext(), ivLocked);
            // Glide loads the client's VIP access icon into the lock and shows ic_locked if that
            // load fails.
            Glide.with(getContext()).load(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_icon()).error(R.drawable.ic_locked).into(ivLocked);
        } else {
            flLocked.setVisibility(GONE);
        }
    }

    /**
     * Applies theme colors to the message bubble and text. When there is no theme, or any step
     * throws, for example on a color string Color.parseColor rejects, it falls back to the plain
     * bubble drawable. Text colors set before the failing step stay applied.
     */
    private void populateTheme() {
        try {
            if (mainThemeObject != null) {
                // The casts require bg_received_message to be a layer list holding gradient layers
                // with both the shadow and body ids.
                LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                GradientDrawable shadowLayerDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_received_message_shadow);
                shadowLayerDrawable.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                GradientDrawable bodylayerDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_received_message_body);
                bodylayerDrawable.setColor(Color.parseColor(mainThemeObject.getMessage_bubble_color()));
                chatBubbleLayout.setBackgroundDrawable(layerDrawable);
                messageText.setTextColor(Color.parseColor(mainThemeObject.getMessage_text_color()));

                // The time, reply label, like count and username all take the theme's card title
                // color.
                timeText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                replyText.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                tvLikeCount.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));
                username.setTextColor(Color.parseColor(mainThemeObject.getCard_title_color()));

            } else {

                LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
                chatBubbleLayout.setBackgroundDrawable(layerDrawable);
            }

        } catch (Exception e) {

            LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.bg_received_message);
            chatBubbleLayout.setBackgroundDrawable(layerDrawable);
        }

    }

    /**
     * An active icon takes the theme's card action-button color, or the primary color without a
     * theme. An inactive icon takes the card sub-text color, or darker_gray without a theme. A
     * color that fails to parse is logged and the previous filter stays.
     */
    private void setLikeIconColor(ImageView imageView, boolean isLike) {
        if (isLike) {
            try {

                if (mainThemeObject != null) {
                    imageView.setColorFilter(Color.parseColor(mainThemeObject.getCard_abutton_color()));
                } else {
                    imageView.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        } else {
            try {
                if (mainThemeObject != null) {
                    imageView.setColorFilter(Color.parseColor(mainThemeObject.getCard_sub_text_color()));
                } else {
                    imageView.setColorFilter(getContext().getResources().getColor(android.R.color.darker_gray));
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    private void setLikeCount(DiscussionMessage discussionMessage, TextView textView) {
        int count = discussionMessage.getLikesCount();
        // In UP_VOTING, the score is likes minus dislikes, so 7 and 2 show "5", and 1 and 3 show
        // "-2". In other modes, only the likes count shows.
        String sCount = String.valueOf((AppSession.getInstance().getCommunity().getCommentUpvotingType() == CommentUpvotingType.UP_VOTING) ? (count - discussionMessage.getDisLikesCount()) : count);
        textView.setText(sCount);
    }


    /**
     * init calls this during construction, before a subclass's own fields are set, so an override
     * must not read those fields.
     */
    protected int getLayoutRes() {
        return R.layout.item_chat_message;
    }


    /**
     * The reply label and username get Roboto-Medium, and every other text view gets Roboto-Light.
     * Null entries are skipped.
     */
    private void applyFontNewCard(TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                if (textView.getId() == R.id.message_reply || textView.getId() == R.id.tvUserName) {
                    FontManager.setFont(getContext(), "Roboto-Medium.ttf", textView);
                } else {
                    FontManager.setFont(getContext(), "Roboto-Light.ttf", textView);
                }
            }
        }
    }


    /**
     * Shared by every tappable child. It reports the tapped view and the bound message, and does
     * nothing when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v, discussionMessage);
        }
    }
}
