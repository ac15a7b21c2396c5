/*
 * Binds a mixed feed of discussion groups and news-feed items into Android list rows.
 * getItemViewType sorts each Response into one of six view types. Type 0 is drawn here by
 * getGroupView through a recycled DiscussionItemHolder, and types 1 to 5 go to the parent
 * adapter's video, article, photo, GIF and native-ad builders. Binding a group fills the author
 * header, the title with language detection and a translate toggle, a link preview, up to three
 * image tiles, like and comment counts, tags and a lock badge, then applies colors from the
 * optional FeaturedFeeds theme. Paging state in mPageInfo is counted locally from page 1, except
 * on the profile screen, where the parent adapter keeps it.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexAppDelegate;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;
import com.obvomex.ObvoMex.api.model.response.PageInfo;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.dao.Uploads;
import com.obvomex.ObvoMex.data.dao.LinkPreviewDataCache;
import com.obvomex.ObvoMex.ecourse.util.PrefManager;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.SensibleLinkMovementMethod;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.ui.widget.IconImageWidget;
import com.obvomex.ObvoMex.ui.widget.TagView;
import com.obvomex.ObvoMex.ui.widget.WebLinkUrlLayout;
import com.obvomex.ObvoMex.ui.widget.socialview.ClickableSpanListener;
import com.obvomex.ObvoMex.ui.widget.socialview.MentionTextView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item is treated as either a Group or a NewsFeedItem. getItemViewType and getItem(String)
 * cast anything that is not a Group to NewsFeedItem, so any other Response subtype would throw
 * ClassCastException there.
 */
public class DiscussionAdapter extends FeedForumParentAdapter<Response> {
    private Context context;
    /**
     * Captured once in init from the display metrics. For a 1080 px wide screen at density 3.0,
     * screenDpWidth is 1080 / 3 = 360.
     */
    float density;
    float screenDpWidth;
    /**
     * Pixel height of a 640:256 banner as wide as the screen minus 20 dp. It is computed in init.
     */
    int mHeight;
    /**
     * Starts as the user from the user manager and can be replaced through setUser. Mention taps
     * compare it against VIP status, and on the profile screen getGroupView writes it into every
     * group as the author.
     */
    GuestUser mainUser;
    private int width;
    private LayoutInflater mInflater;
    private Drawable mMembersIcon;
    private Drawable mMsgsIcon;
    private ListView mListView;
    /**
     * Chooses the paging mode. True lets the parent adapter keep page state, false keeps the local
     * counter in mPageInfo. init reads this flag, so the two-argument constructor must assign it
     * before calling init.
     */
    boolean isFromProfile = false;
    /**
     * Fixed in init from the IS_CARD_LAYOUT_NEW boolean resource. It decides which of the two
     * action bars the holder wires up, and whether counts show as separate numbers or as one
     * sentence.
     */
    private NewsFeedAdapter.CardLayout cardLayoutType;
    /**
     * Optional colour theme. When it is null, populateThemeInfo only tints the like icon, using
     * the primary colour against gray, and the other views keep their layout colours.
     */
    private FeaturedFeeds mainFeedTheme;
    /**
     * Read once in init. A later change to the group setting is not seen by this adapter, which
     * keeps using the value it started with.
     */
    private boolean isGroupActive;

    /**
     * A single listener shared by every title and link-url MentionTextView the holders create. It
     * handles mention, hashtag and web-link taps for all rows.
     */
    private final ClickableSpanListener clickableSpanListener = new ClickableSpanListener() {
        @Override
        public void onMentionNameClicked(String mentionName) {

            if (getContext() == null) {
                return;
            }

            // When profile access is limited to VIPs and the current user is not one, the tap
            // opens a VIP upsell dialog instead of the profile. The subscription flag picks which
            // of the two popup fragments is shown.
            if (AppUtils.isAccessToUserProfileToVip() && mainUser != null && !mainUser.isObvoMexVip()){
                new DialogActivity.Builder(getContext())
                        .fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                        .dimBackground(true)
                        .enableCloseButton(true)
                        .show();
            }else{
                ApplicationPager.openUserProfile(getContext(), mentionName);
            }
        }

        @Override
        public void onHashTagClicked(String hashTagText) {
            if (getContext() == null) {
                return;
            }
            // Hashtag taps are only handled when the adapter's context is a ForumActivity. In any
            // other host the tap is dropped.
            if (getContext() instanceof ForumActivity) {
                ((ForumActivity) getContext()).onstringWithHashTagClicked(hashTagText);
            }
        }

        @Override
        public void onWebUrlClicked(String url) {

            openWebPage(url);
        }
    };

    /**
     * Returns the list view passed to makeTextViewResizable when a title is collapsed. It is null
     * unless setmListView was called.
     */
    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;

    }

    public DiscussionAdapter(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Assigns isFromProfile before init so that init skips creating the local page-1 PageInfo on
     * the profile screen.
     */
    public DiscussionAdapter(Context context, boolean isFromProfile) {
        super(context);
        this.isFromProfile = isFromProfile;
        init(context);
    }

    /**
     * Caches the layout values and shared state every bind reuses: the inflater, density, screen
     * width, icon drawables, the current user, the group flag and the card layout. It must run
     * once per constructor, before any getView call.
     */
    private void init(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        DisplayMetrics metrics;
        metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenDpWidth = metrics.widthPixels / density;
        ((Activity) context).getWindowManager().getDefaultDisplay();
        width = metrics.widthPixels;

        // The icon height is 18 dp and the width is 1.2777 times that. At density 3.0 that gives
        // 54 px high and (int) 68.99 = 68 px wide.
        int drwHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
        int drwWidth = (int) (drwHeight * 1.2777f);

        mMembersIcon = this.context.getResources().getDrawable(R.drawable.ic_tab_people_selected);
        mMembersIcon.setBounds(0, 0, drwWidth, drwHeight);
        mMsgsIcon = this.context.getResources().getDrawable(R.drawable.ic_tab_explore_selected);
        mMsgsIcon.setBounds(0, 0, drwWidth, drwHeight);

        // Worked example: on a 1080 px screen at density 3.0, 20 dp is 60 px, so thumbWidth is
        // 1020. mHeight is then 1020 * 256 / 640 = 408 px, using integer arithmetic.
        int thumbWidth = metrics.widthPixels - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        mHeight = thumbWidth * 256 / 640;

        this.mainUser = AppDelegate.getUserManager().getUser();
        this.isGroupActive = AppUtils.isGroupActive();

        // The boolean resource can differ per build or configuration. The choice is fixed for the
        // adapter's lifetime, and the holder constructor reads it too.
        cardLayoutType = (context.getResources().getBoolean(R.bool.IS_CARD_LAYOUT_NEW)) ? NewsFeedAdapter.CardLayout.NEW_CARD : NewsFeedAdapter.CardLayout.OLD_CARD;
        // Outside the profile screen, paging starts at pid "1" and next "1". The profile screen
        // relies on the parent adapter's own page info.
        if(!isFromProfile) {
            mPageInfo = new PageInfo("1", "1");
        }
    }

    /**
     * Scans the items in order and replaces the first Group whose id equals the argument's id. It
     * then refreshes the list once and stops. When no id matches, nothing changes and no refresh
     * happens. The argument's id must be non-null, since equals is called on each stored group's
     * id.
     */
    public void updateItem(Group message) {

        for (int i = 0; i < getAllItems().size(); i++) {
            Response response = getAllItems().get(i);
            if (response instanceof Group) {
                Group callMessage = (Group) response;
                if (callMessage.getId().equals(message.getId())) {
                    getAllItems().set(i, message);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Must cover every value getItemViewType returns, which is 0 through 5. Otherwise ListView
     * recycling would hand rows of one type to another.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }


    public void setThemeObject(FeaturedFeeds mainFeedTheme) {
        this.mainFeedTheme = mainFeedTheme;
    }

    @Override
    public void onSpannableClick(String mentionName) {

    }

    /**
     * Type 0 is also the fallback for unknown feed types. In that case the item is not a Group, so
     * an empty placeholder View is returned instead of a group row.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = getItem(position) instanceof Group ? getGroupView(position, convertView, parent) : new View(getContext());
                break;
            case 1:
                view = getFeedAdsView(position, convertView, parent, 1);
                break;
            case 2:
                view = getFeedAdsView(position, convertView, parent, 2);
                break;
            case 3:
                view = getFeedAdsView(position, convertView, parent, 3);
                break;
            case 4:
                view = getFeedAdsView(position, convertView, parent, 4);
                break;
            case 5:
                view = getFeedAdsView(position, convertView, parent, 5);
                break;
        }
        return view;
    }


    /**
     * Rebinds a recycled or new discussion row for the Group at position. Because rows are reused,
     * each toggled view is set explicitly to VISIBLE or GONE on every bind so nothing carries over
     * from the previous group. Most click handlers capture this group and position and forward to
     * redirectToSubItemClick.
     */
    public View getGroupView(int position, View mconvertView, ViewGroup parent) {
        final Group group = (Group) getItem(position);
        // On the profile screen the author is overwritten with the current user on the model
        // object itself. That change persists after the bind.
        if (isFromProfile) {
            group.setCreated_by(mainUser);
        }
        Holder.DiscussionItemHolder discussionItemHolder;
        View convertView = mconvertView;
        // A recycled view without a tag was not built by this method, so it is re-inflated rather
        // than cast to a holder.
        if (convertView == null || (convertView != null && (convertView.getTag() == null))) {
            convertView = mInflater.inflate(R.layout.item_discussion_new, parent, false);
            Holder holder = new Holder();
            // DiscussionItemHolder is a non-static inner class. It needs this adapter instance for
            // cardLayoutType, setIncludeId and the shared span listener.
            discussionItemHolder = holder.new DiscussionItemHolder(convertView);
            AppUtils.changeImageViewTintColor(getContext(), discussionItemHolder.ivTrending_icon);
            convertView.setTag(discussionItemHolder);
        } else {
            discussionItemHolder = (Holder.DiscussionItemHolder) convertView.getTag();
        }

        // Any non-zero pinned value counts as pinned.
        if (group.isPinned() != 0) {
            AppUtils.changeImageViewTintColor(getContext(), discussionItemHolder.ivPinned);
            discussionItemHolder.ivPinned.setVisibility(View.VISIBLE);
        } else {
            discussionItemHolder.ivPinned.setVisibility(View.GONE);
        }

        AppUtils.changeLikeCommentShareOnCondition(discussionItemHolder.ivLike, discussionItemHolder.ivComment, discussionItemHolder.ivCardActionMenu, discussionItemHolder.ivFav);
        // Promotion groups skip the whole author, body, media and action binding below. Only the
        // badge, trending, tag and lock logic after this block runs for them.
        if (!group.isPromotion()) {

            if (group.getCreatedBy() != null) {
                discussionItemHolder.tvUserName.setText(group.getCreatedBy().getDisplayName());
            }

            if (group.getCreatedBy() != null) {
                ImageHelper.displayAvatarImage(group.getCreatedBy().getThumbImgUrl(), discussionItemHolder.ivUserPicture);
            }

            // The title is the group name with its final link taken out. That link is shown as a
            // preview card further down.
            String title = group.getNameWithLastLinkRemoved();
            if (title == null) {
                title = "";
            }

            // The translate bar is hidden first and is only shown again by
            // setTranslateTextVisibility, either right away or after language detection finishes.
            discussionItemHolder.flTranslate.setVisibility(View.GONE);
            if (StringUtils.isBlank(title)) {
                discussionItemHolder.tvDiscussionTitle.setVisibility(View.GONE);
            } else {
                discussionItemHolder.tvTranslateText.setVisibility(View.GONE);
                // With no cached language code, ML Kit language identification runs asynchronously
                // on the title. The result is stored on the group so later binds take the
                // synchronous branch. notifyDataSetChanged then rebinds the visible rows so the
                // row currently showing this group gets the translate bar.
                if(TextUtils.isEmpty(group.getLanguageCode())) {
                    final Holder.DiscussionItemHolder finalDiscussionItemHolder1 = discussionItemHolder;
                    LanguageIdentification.getClient().identifyLanguage(title)
                            .addOnSuccessListener(languageCode -> {

                                group.setLanguageCode(languageCode);
                                if(AppUtils.isTranslatorForLanguage(languageCode)) {
                                    setTranslateTextVisibility(finalDiscussionItemHolder1,group,position);
                                    notifyDataSetChanged();
                                }
                            });
                } else if(AppUtils.isTranslatorForLanguage(group.getLanguageCode())){
                    setTranslateTextVisibility(discussionItemHolder,group,position);
                }

                discussionItemHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);

                // If MakeMoji rendering throws, the title falls back to plain text. A bad title
                // never leaves the view blank.
                if (MakeMojiProxy.isEnabled()) {
                    try {
                        MakeMojiProxy.setText(
                                MakeMojiProxy.fromPlainTextWithNoHtml(title), discussionItemHolder.tvDiscussionTitle);
                    } catch (Exception e) {
                        discussionItemHolder.tvDiscussionTitle.setText(title);
                    }
                } else {
                    discussionItemHolder.tvDiscussionTitle.setText(title);
                }
            }

            // Resets any line cap left from a previous bind. makeTextViewResizable in the no-link
            // branch then applies its own 6-line collapse.
            discussionItemHolder.tvDiscussionTitle.setMaxLines(Integer.MAX_VALUE);

            // URLs are taken from the full name, not from the trimmed title. The preview path is
            // only used for text posts, because photos and videos take the media area instead.
            List<String> urls = AppUtils.extractUrls(group.getName());
            if (urls.size() > 0 && (!group.hasPhoto() && !group.hasVideo())) {
                final Holder.DiscussionItemHolder finalDiscussionItemHolder = discussionItemHolder;
                // Only the last URL in the name gets a preview, which matches the link removed
                // from the title.
                String weblink = urls.get(urls.size() - 1);
                // Preview data attached to the group is used first, then the shared
                // LinkPreviewDataCache for that URL. Only when neither has it does the widget
                // start loading, with the spinner showing meanwhile.
                if (group.hasLinkPreviewData() || LinkPreviewDataCache.getInstance().hasLinkPreviewData(weblink)) {
                    finalDiscussionItemHolder.progressbar.setVisibility(View.GONE);
                    loadWebLinkPreviewData(discussionItemHolder, weblink, position);
                } else {
                    finalDiscussionItemHolder.progressbar.setVisibility(View.VISIBLE);
                    finalDiscussionItemHolder.weblink_layout.setVisibility(View.GONE);
                    discussionItemHolder.lay_web_link_preview.initializeWebLinkPreview(weblink, position, title, this);
                }
            } else {
                try {
                    discussionItemHolder.progressbar.setVisibility(View.GONE);
                    // Clearing the tag means the preview click listener set on an earlier bind
                    // finds an empty URL and does nothing.
                    discussionItemHolder.lay_web_link_preview.setTag(null);
                    discussionItemHolder.weblink_layout.setVisibility(View.GONE);
                    discussionItemHolder.lay_web_link_preview.setVisibility(View.VISIBLE);
                    discussionItemHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);
                    String cardLinkColor = "";
                    if( mainFeedTheme != null ) {
                        cardLinkColor = mainFeedTheme.getCard_link_color();
                    }
                    // The title collapses to 6 lines. The group's expanded flag restores the
                    // expanded state after recycling, and the theme link colour (empty without a
                    // theme) styles the toggle.
                    AppUtils.makeTextViewResizable(title, getContext(), discussionItemHolder.tvDiscussionTitle, group.getIsViewMoreExpanded(), 6, cardLinkColor, this, getmListView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A link movement method is needed so the mention, hashtag and URL spans inside the
            // title react to taps.
            discussionItemHolder.tvDiscussionTitle.setMovementMethod(new SensibleLinkMovementMethod());
            discussionItemHolder.tvDiscussionTitle.setLinksClickable(true);
            discussionItemHolder.tvTime.setText(DateUtils.timeDiffBetweenNow(group.getCreateDate(), getContext(), false));

            // Any non-null last-update time marks the post as edited.
            if (group.getLastUpdateTime() != null) {
                discussionItemHolder.ivEdited.setVisibility(View.VISIBLE);
            } else {
                discussionItemHolder.ivEdited.setVisibility(View.GONE);
            }

            final int likes = group.getLikes();

            // A favourite is tinted with the primary colour and a non-favourite with gray.
            // populateThemeInfo may later replace both tints from the theme.
            if (group.isIs_favorite()) {
                discussionItemHolder.ivFav.setColorFilter((AppUtils.getObvomexPrimaryColorCms(context)));
            } else {
                if (discussionItemHolder.ivFav != null) {
                    discussionItemHolder.ivFav.setColorFilter((context.getResources().getColor(android.R.color.darker_gray)));
                }
            }

            // The new card shows bare like and comment numbers, each hidden at zero. The old card
            // uses one plural sentence in tvCommentsText.
            if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                final int comments = group.getMessagesCount();
                if (comments == 0) {
                    discussionItemHolder.tv_comment_count.setVisibility(View.GONE);
                } else {
                    discussionItemHolder.tv_comment_count.setVisibility(View.VISIBLE);
                    discussionItemHolder.tv_comment_count.setText(StringUtils.formatRelativeNumber(comments));
                }

                if (likes > 0) {
                    discussionItemHolder.tv_like_count.setVisibility(View.VISIBLE);
                    discussionItemHolder.tv_like_count.setText(StringUtils.formatRelativeNumber(likes));
                } else {
                    discussionItemHolder.tv_like_count.setVisibility(View.GONE);
                }
            } else {
                final int comments = group.getMessagesCount();
                if (comments == 0) {
                    discussionItemHolder.tvCommentsText.setVisibility(View.GONE);
                } else {
                    discussionItemHolder.tvCommentsText.setVisibility(View.VISIBLE);
                    discussionItemHolder.tvCommentsText.setText(Html.fromHtml(context.getResources().getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));
                }

                // For example, with likes 3 and comments 0 only the likes phrase is shown. With
                // likes 3 and comments 2 the comments-only text set above is replaced by the likes
                // phrase followed by the comments phrase.
                if (likes > 0) {
                    discussionItemHolder.tvCommentsText.setVisibility(View.VISIBLE);
                    if (comments > 0) {
                        discussionItemHolder.tvCommentsText.setText(Html.fromHtml(context.getResources().getQuantityString(R.plurals.likes, likes, StringUtils.formatRelativeNumber(likes)) + " " + context.getResources().getQuantityString(R.plurals.comments, comments, StringUtils.formatRelativeNumber(comments))));
                    } else {
                        discussionItemHolder.tvCommentsText.setText(Html.fromHtml(context.getResources().getQuantityString(R.plurals.likes, likes, StringUtils.formatRelativeNumber(likes))));
                    }
                }
            }

            // The like bar only appears when the client enables improvised likes and the group has
            // at least one like. It shows the liker text and up to three reaction icons from the
            // like frequency.
            if (AppSession.getInstance().getObvoMexClient().isImprovisedLikes() && (likes > 0)) {
                discussionItemHolder.likeCountBarLayout.setVisibility(View.VISIBLE);
                discussionItemHolder.tvLikeNameCount.setText(AppUtils.getLikeUserBarText(getContext(), group.getLikes_count(), group.isLikedBy(), group.getLikedByUsers()));
                AppUtils.setLikeCountBarEmojiImages(discussionItemHolder.likeEmojiList, group.getLikeFrequency());

                if( mainFeedTheme != null && !TextUtils.isEmpty(mainFeedTheme.getCard_title_color()) ) {
                    discussionItemHolder.tvLikeNameCount.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                } else {
                    discussionItemHolder.tvLikeNameCount.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
                }

                discussionItemHolder.likeCountBarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redirectToSubItemClick(view, group, position);
                    }
                });
            } else {
                discussionItemHolder.likeCountBarLayout.setVisibility(View.GONE);
            }
            // All image views are hidden first. The branches below show only what this group's
            // upload count needs.
            discussionItemHolder.ll_image_row_container.setVisibility(View.GONE);

            discussionItemHolder.ivDiscussionImage1.setVisibility(View.GONE);
            discussionItemHolder.ivDiscussionImage2.setVisibility(View.GONE);
            discussionItemHolder.ivDiscussionImage3.setVisibility(View.GONE);
            if (group.getUploads().size() > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                // 230 dp becomes 690 px at density 3.0.
                int imageHeightDp = 230;
                int imageHeightPx = (int) (imageHeightDp * density);
                // With three or more uploads, image 1 gets weight 0.3 and the side container 0.7
                // at the fixed height. Image 2 and the count tile get zero height and weight 1, so
                // they split the side container equally.
                if (group.getUploads().size() > 2) {
                    discussionItemHolder.ll_image_row_container.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeightPx, 0.3f);
                    discussionItemHolder.ivDiscussionImage1.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeightPx, 0.7f);
                    discussionItemHolder.ll_image_row_container.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                    discussionItemHolder.ivDiscussionImage2.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                    discussionItemHolder.fl_image_count_container.setLayoutParams(p);

                } else if (group.getUploads().size() == 2) {
                    discussionItemHolder.ll_image_row_container.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeightPx, 1.0f);
                    discussionItemHolder.ivDiscussionImage1.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeightPx, 1.0f);
                    discussionItemHolder.ll_image_row_container.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    discussionItemHolder.ivDiscussionImage2.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                    discussionItemHolder.fl_image_count_container.setLayoutParams(p);
                } else {
                    // A single image keeps its aspect ratio across the screen width. For 360 dp at
                    // density 3.0 and a 800 wide by 600 high image: 360 * 600 / 800 = 270 dp,
                    // times 3 = 810 px. The stored width must be non-zero.
                    float screenWidth = context.getResources().getDisplayMetrics().widthPixels / density;
                    int imageHeight = (int) (screenWidth * group.getUploads().get(0).getImage_height() / group.getUploads().get(0).getImage_width() * density);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight, 1.0f);
                    discussionItemHolder.ivDiscussionImage1.setLayoutParams(p);

                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight, 0f);
                    discussionItemHolder.ll_image_row_container.setLayoutParams(p);
                }

                List<IconImageWidget> list = new ArrayList<>();
                list.add(discussionItemHolder.ivDiscussionImage1);
                list.add(discussionItemHolder.ivDiscussionImage2);
                list.add(discussionItemHolder.ivDiscussionImage3);

                // At most three tiles are filled. The loop breaks at the third tile, so extra
                // uploads never index past the three-element list.
                for (int mind = 0; mind < group.getUploads().size(); mind++) {
                    Uploads uploads = group.getUploads().get(mind);
                    IconImageWidget icon_widget = list.get(mind);
                    icon_widget.setVisibility(View.VISIBLE);
                    // A single upload uses setSingleImage and several uploads use setImage, so the
                    // widget can size a lone image differently from a grid tile.
                    if (group.getUploads().size() > 1) {
                        icon_widget.setImage(uploads.getImg_thumb_url());
                    } else {
                        icon_widget.setSingleImage(uploads.getImg_thumb_url());
                    }
                    // The video flag is stored as text and only the exact string "true" shows the
                    // play icon. A null value here would throw.
                    if ((uploads.getVideo_thumbnail().equals("true"))) {
                        icon_widget.showIcon();
                    } else {
                        icon_widget.hideIcon();
                    }

                    // The third tile carries the overflow label. For example, with 5 uploads, diff
                    // is 5 - 3 = 2, and the label shows 2 + 1 = 3, counting the tile it covers
                    // plus the hidden ones. With exactly 3 uploads the label is hidden.
                    if (mind == list.size() - 1) {
                        discussionItemHolder.fl_image_count_container.setVisibility(View.VISIBLE);
                        int diff = group.getUploads().size() - list.size();
                        if (diff != 0) {
                            discussionItemHolder.tvImageCountOverlay.setVisibility(View.VISIBLE);
                            discussionItemHolder.tvImageCountOverlay.setText(context.getString(R.string.images_count_more, String.valueOf(diff + 1)));
                        } else {
                            discussionItemHolder.tvImageCountOverlay.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }

            discussionItemHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            discussionItemHolder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });
            discussionItemHolder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });
            discussionItemHolder.ivLike.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return redirectToSubItemLongClick(view, group, position);
                }
            });

            discussionItemHolder.ivUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            discussionItemHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            discussionItemHolder.tvDiscussionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title's own click only forwards when the view is still clickable. The
                    // resizable text and link spans can change that state.
                    if (view.isClickable()) {
                        redirectToSubItemClick(view, group, position);
                    }
                }
            });
            discussionItemHolder.ivMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            final Holder.DiscussionItemHolder finalDiscussionItemHolder = discussionItemHolder;
            // Each tile records its index on the group, then triggers the attachment container's
            // click. One handler then opens the media with the chosen position.
            discussionItemHolder.ivDiscussionImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    group.setSelectedImagePosition(0);
                    finalDiscussionItemHolder.rl_attachment_container.callOnClick();

                }
            });
            discussionItemHolder.ivDiscussionImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    group.setSelectedImagePosition(1);
                    finalDiscussionItemHolder.rl_attachment_container.callOnClick();
                }
            });
            discussionItemHolder.ivDiscussionImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    group.setSelectedImagePosition(2);
                    finalDiscussionItemHolder.rl_attachment_container.callOnClick();
                }
            });
            discussionItemHolder.rl_attachment_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });
            discussionItemHolder.tvCommentsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            discussionItemHolder.ivCardActionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(view, group, position);
                }
            });

            // A missing author or level throws inside the try, and level stays empty. An empty
            // level skips the tier handling below.
            String level = "";
            try {
                level = group.getCreatedBy().getLevel().toLowerCase();
            } catch (Exception e) {
            }
            String levelDisplay = "";
            try {
                levelDisplay = AppUtils.getSupporterLevelDisplay(level, group.getCreatedBy().getDisplayLevel());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // VIP authors are labelled with the client's subscription program name. "VIP" is used
            // when that name is blank.
            String subscriptionName = "";
            if(group.getCreatedBy() != null )
                if (group.getCreatedBy().isObvoMexVip()) {
                subscriptionName = AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_program_name();
                if (StringUtils.isBlank(subscriptionName)) {
                    subscriptionName = "VIP";
                }
            }

            // For the four supporter tiers, the subscription name is put in front of the display
            // level with a " - " separator. When the display level is blank, the subscription name
            // is used alone.
            if (level.equals("platinum") || level.equals("gold") || level.equals("silver") || level.equals("bronze")) {
                if (StringUtils.isBlank(levelDisplay)) {
                    levelDisplay = subscriptionName;
                } else {
                    levelDisplay = subscriptionName + " - " + levelDisplay;
                }
            }

            // When the tier branch above prefixed an empty subscription name, the text begins with
            // " - ". Dropping two characters leaves a leading space, which the trim below removes.
            if (!StringUtils.isBlank(levelDisplay) && StringUtils.isBlank(subscriptionName)) {
                levelDisplay = levelDisplay.substring(2);
            }

            // The author counts as verified when the verified field is "true" or "1", ignoring
            // case.
            boolean isMainUser = false;
            if(group.getCreatedBy() != null && !TextUtils.isEmpty(group.getCreatedBy().getVerified()) && (group.getCreatedBy().getVerified().equalsIgnoreCase("true") || group.getCreatedBy().getVerified().equalsIgnoreCase("1"))) {
                isMainUser = true;
            }
            // Guests see the options menu only on posts by unverified authors. Signed-in users
            // also see it on their own posts, matched by username ignoring case.
            if (AppSession.getInstance().getMainUser().isGuest()) {
                if (!isMainUser) {
                    discussionItemHolder.ivMoreOptions.setVisibility(View.VISIBLE);
                } else {
                    discussionItemHolder.ivMoreOptions.setVisibility(View.GONE);
                }
            } else if ((group.getCreatedBy() != null && group.getCreatedBy().getUsername().equalsIgnoreCase(AppSession.getInstance().getMainUser().getUsername())) || !isMainUser) {
                discussionItemHolder.ivMoreOptions.setVisibility(View.VISIBLE);
            } else {
                discussionItemHolder.ivMoreOptions.setVisibility(View.GONE);
            }

            discussionItemHolder.tvUserLevel.setText(levelDisplay.trim());
            discussionItemHolder.tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            discussionItemHolder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(context));
            discussionItemHolder.tvDiscussionTitle.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(context));

            populateThemeInfo(discussionItemHolder, group);
        }

        // Verified badge state is cleared before re-evaluation so a recycled row never keeps the
        // previous author's icon.
        discussionItemHolder.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        discussionItemHolder.tvVerified.setVisibility(View.GONE);

        if (group.getCreatedBy()!= null && group.getCreatedBy().isObvoMexVip()) {
            discussionItemHolder.iVipIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getSubscription_small_icon(), discussionItemHolder.iVipIcon);
        }else{
            discussionItemHolder.iVipIcon.setVisibility(View.GONE);
        }

        // Verified, tagged and validated authors get the verified drawable, tinted with the
        // primary colour. Only verified or tagged authors also show the text label.
        if ((group.getCreatedBy() != null && (group.getCreatedBy().isVarifieduser() || group.getCreatedBy().isTaggedUser())) || (group.getCreatedBy() != null && group.getCreatedBy().isValidatedUser())) {

            AppUtils.setVerifiedDrawable(getContext(), group.getCreatedBy().getVerified_user_icon(), discussionItemHolder.tvUserName);
            setTextViewDrawableColor(discussionItemHolder.tvUserName, AppUtils.getObvomexPrimaryColorCms(getContext()));
            if( group.getCreatedBy() != null && (group.getCreatedBy().isVarifieduser() || group.getCreatedBy().isTaggedUser()) ) {
                discussionItemHolder.tvVerified.setText(group.getCreatedBy().getVerified_user_label(context));
                discussionItemHolder.tvVerified.setVisibility(View.VISIBLE);
            } else {
                discussionItemHolder.tvVerified.setVisibility(View.GONE);
            }

            // For these authors, the level text and VIP coin only stay visible for a validated VIP
            // who is not verified. This overrides the VIP coin shown above.
            if( group.getCreatedBy().isObvoMexVip() && group.getCreatedBy().isValidatedUser() && !group.getCreatedBy().isVarifieduser() ) {
                discussionItemHolder.tvUserLevel.setVisibility(View.VISIBLE);
                discussionItemHolder.iVipIcon.setVisibility(View.VISIBLE);
            }else {
                discussionItemHolder.tvUserLevel.setVisibility(View.GONE);
                discussionItemHolder.iVipIcon.setVisibility(View.GONE);
            }

        } else {
            discussionItemHolder.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            discussionItemHolder.tvVerified.setVisibility(View.GONE);
            discussionItemHolder.tvUserLevel.setVisibility(View.VISIBLE);
        }

        if (group.isTrending()) {
            discussionItemHolder.trendingLayout.setVisibility(View.VISIBLE);
        } else {
            discussionItemHolder.trendingLayout.setVisibility(View.GONE);
        }

        // Tags are skipped in course mode and when groups are inactive. In that case the tag view
        // keeps whatever visibility it had from the previous bind.
        if (!PrefManager.INSTANCE.isMyCourse() && isGroupActive){
            setGroupTags(discussionItemHolder.tagView, group, position);
        }

        GuestUser createdBy = group.getCreatedBy();
        // The lock badge is shown when the client enables it and the author is someone else. The
        // author must also redirect to a feed topic whose id is non-zero, is known to the session,
        // and has a non-zero unlock type. Glide falls back to the local lock icon if the remote
        // icon fails to load.
        if (AppSession.getInstance().getObvoMexClient().isShowUserFtRedirectionLockIcon() &&
                createdBy != null &&
                !createdBy.getId().equals(AppSession.getInstance().getMainUser().getId()) &&
                createdBy.isNavigateToFeedTopic() &&
                createdBy.getNavigationFeedTopicId() != 0 &&
                AppSession.getInstance().getFeaturedFeedByID(createdBy.getNavigationFeedTopicId()) != null &&
                AppSession.getInstance().getFeaturedFeedByID(createdBy.getNavigationFeedTopicId()).getUnlockType() != 0){

            discussionItemHolder.flLocked.setVisibility(View.VISIBLE);
            AppUtils.changeImageViewTintColor(getContext(),discussionItemHolder.ivLocked);
            Glide.with(getContext()).load(AppSession.getInstance().getObvoMexClient().getSubscription_controls().getVip_access_icon()).error(R.drawable.ic_locked).into(discussionItemHolder.ivLocked);
        }else{
            discussionItemHolder.flLocked.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Handles three states. While the translation model downloads, a spinner shows. A post already
     * in the system language hides the bar. Any other language shows a toggle whose text depends
     * on whether the group is currently translated.
     */
    private void setTranslateTextVisibility(Holder.DiscussionItemHolder discussionItemHolder, Group group, int position) {

        if(group.isTranslationModelDownloading()) {
            discussionItemHolder.flTranslate.setVisibility(View.VISIBLE);
            discussionItemHolder.tvTranslateText.setVisibility(View.GONE);
            discussionItemHolder.progressTranslate.setVisibility(View.VISIBLE);
        } else if(group.getLanguageCode().equalsIgnoreCase(ObvoMexAppDelegate.mDefSysLanguage)) {
            discussionItemHolder.flTranslate.setVisibility(View.GONE);
            discussionItemHolder.tvTranslateText.setOnClickListener(null);
        } else {
            discussionItemHolder.flTranslate.setVisibility(View.VISIBLE);
            discussionItemHolder.tvTranslateText.setVisibility(View.VISIBLE);
            discussionItemHolder.progressTranslate.setVisibility(View.GONE);
            if(group.isTranslated()) {
                discussionItemHolder.tvTranslateText.setText(context.getText(R.string.txt_see_original));
            } else {
                discussionItemHolder.tvTranslateText.setText(context.getText(R.string.txt_see_translation));
            }
            discussionItemHolder.tvTranslateText.setOnClickListener(view -> redirectToSubItemClick(view, group, position));
        }

    }

    /**
     * SRC_IN replaces each drawable's colours with the given colour and keeps its alpha. The
     * drawable's shape stays the same and only its colour changes.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * A null or empty tag list hides the tag view. Otherwise the tags are added and taps are
     * routed to the adapter's shared tag listener.
     */
    private void setGroupTags(TagView tagView, Group group, int position) {

        ArrayList<GroupItem> tags = group.getForum_groups();
        if (tags == null) {
            tagView.setVisibility(View.GONE);
            return;
        }
        if (tags.size() == 0) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setVisibility(View.VISIBLE);
        tagView.addTags(tags);

        tagView.setOnTagClickListener(onTagClickListener);
    }

    /**
     * Returns the direct child of rootViewForum that holds the action bar for the current card
     * layout. It returns null when the id is not a direct child, and the holder then dereferences
     * the result, so the layout must nest the bar directly.
     */
    private View setIncludeId(View itemView) {
        if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
            LinearLayout rootView = itemView.findViewById(R.id.rootViewForum);
            for (int i = 0; i < rootView.getChildCount(); i++) {
                if (rootView.getChildAt(i).getId() == R.id.actionsLayoutnew) {
                    return rootView.getChildAt(i);
                }
            }
        } else {
            LinearLayout rootView = itemView.findViewById(R.id.rootViewForum);
            for (int i = 0; i < rootView.getChildCount(); i++) {
                if (rootView.getChildAt(i).getId() == R.id.actionsLayout) {
                    return rootView.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Colours parsed from theme strings go through Color.parseColor, which throws
     * IllegalArgumentException on malformed values. Theme colours must therefore be valid colour
     * strings.
     */
    private void populateThemeInfo(Holder.DiscussionItemHolder holder, Group group) {

        if (mainFeedTheme != null) {
            if (!StringUtils.isBlank(mainFeedTheme.getCard_text_color())) {
                holder.tvDiscussionTitle.setTextColor(Color.parseColor(mainFeedTheme.getCard_text_color()));
                setTranslateTextColor(holder.tvTranslateText, mainFeedTheme.getCard_text_color());
            }
            // Without a title colour, only the user name and level are recoloured. The time,
            // counts and menu tint keep their previous values.
            if (!StringUtils.isBlank(mainFeedTheme.getCard_title_color())) {
                holder.tvTime.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                AppUtils.changeImageViewTintColor(getContext(), holder.ivMoreOptions, Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.trendingtext.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserName.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvUserLevel.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvVerified.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvCommentsText.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tv_comment_count.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tv_like_count.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
                holder.tvLikeNameCount.setTextColor(Color.parseColor(mainFeedTheme.getCard_title_color()));
            } else {
                holder.tvUserName.setTextColor(Color.BLACK);
                holder.tvUserLevel.setTextColor(getThemeColor());
            }
            if (!StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())) {
                holder.ivCardActionMenu.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
                holder.ivComment.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
            }

            // Without a sub text color in the theme, fall back to the default gray
            int grayColor = StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())
                    ? context.getResources().getColor(android.R.color.darker_gray)
                    : Color.parseColor(mainFeedTheme.getCard_sub_text_color());
            // The like icon uses the theme's accent button colour when set, otherwise the app
            // theme colour, against the gray or sub-text colour computed above.
            int color = StringUtils.isBlank(mainFeedTheme.getCard_abutton_color()) ? getThemeColor() : Color.parseColor(mainFeedTheme.getCard_abutton_color());
            AppUtils.setLikeIconFilterGroup(holder.ivLike, group, color, grayColor);


            // The favourite tint set earlier in getGroupView is replaced when a theme exists. A
            // non-favourite keeps the earlier gray if the theme has no sub-text colour.
            if (group.isIs_favorite()) {
                if (!StringUtils.isBlank(mainFeedTheme.getCard_abutton_color())) {
                    holder.ivFav.setColorFilter(Color.parseColor(mainFeedTheme.getCard_abutton_color()));
                } else {
                    holder.ivFav.setColorFilter(getThemeColor());
                }
            } else {
                if (!StringUtils.isBlank(mainFeedTheme.getCard_sub_text_color())) {
                    holder.ivFav.setColorFilter(Color.parseColor(mainFeedTheme.getCard_sub_text_color()));
                }
            }

            if (!StringUtils.isBlank(mainFeedTheme.getCard_shadow_color())) {
                holder.cardShadow.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_shadow_color()));
            } else {
                holder.cardShadow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_shadow_color));
            }

            if (!StringUtils.isBlank(mainFeedTheme.getCard_bg_color())) {
                holder.rootView.setBackgroundColor(Color.parseColor(mainFeedTheme.getCard_bg_color()));
            } else {
                holder.rootView.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Without a theme, the like icon is tinted with the primary colour against the default
            // gray.
            int grayColor = context.getResources().getColor(android.R.color.darker_gray);
            int color = AppUtils.getObvomexPrimaryColorCms(context);
            AppUtils.setLikeIconFilterGroup(holder.ivLike, group, color, grayColor);
        }
    }

    /**
     * Applies like and comment changes recorded in the shared tracker to the matching items, then
     * refreshes the list once. Comment counts are overwritten with the tracked value. A like is
     * only added when the tracker says the main user liked it and the item is not already marked
     * liked, so repeated calls do not keep incrementing.
     */
    public void updateLikeAndComment() {

        LikeAndCommentTracker likeAndCommentTracker = LikeAndCommentTracker.getInstance();

        if (likeAndCommentTracker == null) {
            return;
        }

        ArrayList<LikeAndCommentTracker.LikeAndComments> likeAndCommentsArrayList = likeAndCommentTracker.getTrackerArrayList();
        if (likeAndCommentsArrayList == null || likeAndCommentsArrayList.size() <= 0) {
            return;
        }

        for (int i = 0; i < likeAndCommentsArrayList.size(); i++) {

            LikeAndCommentTracker.LikeAndComments likeAndComments = likeAndCommentsArrayList.get(i);
            // An id not present in the list returns null, which fails the instanceof test and
            // lands in the NewsFeedItem branch. There the null check skips it.
            Response response = getItem(likeAndComments.id);
            if (response instanceof Group) {
                Group callMessage = (Group) response;
                if (callMessage != null) {

                    if (likeAndComments.isLikedByMainUser && !callMessage.isLikedBy()) {
                        callMessage.increaseLikeCount();
                    }

                    callMessage.setMessages_count(likeAndComments.comments);
                }
            } else {
                NewsFeedItem callMessage = (NewsFeedItem) response;
                if (response != null) {

                    if (likeAndComments.isLikedByMainUser && !callMessage.isLikedBy(null)) {
                        callMessage.setLikes_count(callMessage.getLikes_count() + 1);
                    }

                    callMessage.setTotalComments(likeAndComments.comments);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by id across all items, returning the first match or null. News items with a
     * null id are skipped. Group ids are assumed non-null.
     */
    public Response getItem(String id) {
        for (int i = 0; i < getCount(); i++) {
            Response response = getItem(i);
            if (response instanceof NewsFeedItem) {
                NewsFeedItem message = (NewsFeedItem) response;
                if (message.getId() != null && message.getId().equals(id))
                    return response;
            } else {
                Group message = (Group) response;
                if (message.getId().equals(id))
                    return response;
            }

        }
        return null;
    }

    /**
     * Replaces the user used for VIP gating and profile author stamping. Rows already bound keep
     * their current state until the next bind.
     */
    public void setUser(GuestUser mainUser) {
        this.mainUser = mainUser;
    }

    /**
     * Container class only, instantiated solely so the inner holder can be created with
     * holder.new.
     */
    public class Holder {
        public class DiscussionItemHolder {
            private View rootView;
            private ImageView ivUserPicture;
            private TextView tvUserName;
            public TextView tvTime;
            public TextView tvTranslateText;
            private ImageView ivMoreOptions;
            private MentionTextView tvDiscussionTitle;
            private ImageView ivEdited;
            public TagView tagView;

            private LinearLayout ll_image_row_container;
            private LinearLayout rl_attachment_container;
            private RelativeLayout fl_image_count_container;
            private TextView tvImageCountOverlay;
            private IconImageWidget ivDiscussionImage1;
            private IconImageWidget ivDiscussionImage2;
            private IconImageWidget ivDiscussionImage3;

            public WebLinkUrlLayout lay_web_link_preview;

            private ProgressBar progressBar;
            private AppCompatImageView web_link_preview_img_link;
            private TextView web_link_preview_tv_link_title;
            private TextView web_link_preview_tv_link_discription;
            private MentionTextView web_link_preview_tv_url;
            private AppCompatImageView web_link_preview_img_link_icon;
            private LinearLayout weblink_layout;
            public FrameLayout flLocked;
            private ImageView ivLocked;
            private TextView tvCommentsText;
            private TextView tvUserLevel;
            private TextView tvVerified;
            private ImageView ivVerfied;
            private ProgressBar pbImageLoading;
            private View cardShadow;
            private ImageView iVipIcon;
            private TextView trendingtext;
            private View trendingLayout;
            private ImageView ivTrending_icon;
            private ImageView ivPinned;
            private TextView tv_like_count;
            private TextView tv_comment_count;
            public ProgressBar progressbar;
            public FrameLayout flTranslate;
            public ProgressBar progressTranslate;
            // Actions
            private ImageView ivLike;
            private ImageView ivComment;
            private ImageView ivCardActionMenu;
            private ImageView ivFav;

            private View likeCountBarLayout;
            private TextView tvLikeNameCount;

            private List<ImageView> likeEmojiList;

            /**
             * Looks up every row view once per inflated layout, so rebinding avoids repeated
             * findViewById calls.
             */
            public DiscussionItemHolder(View layout) {
                ivUserPicture = layout.findViewById(R.id.ivUserPicture);
                tvUserName = layout.findViewById(R.id.tvUserName);
                tvTime = layout.findViewById(R.id.tvTime);
                tvTranslateText = layout.findViewById(R.id.tv_translate);
                ivMoreOptions = layout.findViewById(R.id.iv_more_options);
                tvDiscussionTitle = layout.findViewById(R.id.tvDiscussionTitle);
                ivEdited = layout.findViewById(R.id.iv_edited);

                tagView = layout.findViewById(R.id.tag_group);
                ll_image_row_container = layout.findViewById(R.id.ll_image_row_container);
                rl_attachment_container = layout.findViewById(R.id.rl_attachment_container);
                fl_image_count_container = layout.findViewById(R.id.fl_image_count_container);
                tvImageCountOverlay = layout.findViewById(R.id.tv_image_count_overlay);
                ivDiscussionImage1 = layout.findViewById(R.id.ivDiscussionImage1);
                ivDiscussionImage2 = layout.findViewById(R.id.ivDiscussionImage2);
                ivDiscussionImage3 = layout.findViewById(R.id.ivDiscussionImage3);


                lay_web_link_preview = layout.findViewById(R.id.lay_web_link_preview);
                progressBar = layout.findViewById(R.id.progressBar);
                web_link_preview_img_link = layout.findViewById(R.id.img_link);
                web_link_preview_tv_link_title = layout.findViewById(R.id.tv_link_title);
                web_link_preview_tv_link_discription = layout.findViewById(R.id.tv_link_discription);
                web_link_preview_tv_url = layout.findViewById(R.id.tv_url);
                web_link_preview_img_link = layout.findViewById(R.id.img_link);
                web_link_preview_img_link_icon = layout.findViewById(R.id.img_link_icon);
                weblink_layout = layout.findViewById(R.id.weblink_layout);

                flLocked = layout.findViewById(R.id.fl_locked);
                ivLocked = layout.findViewById(R.id.iv_locked);

                tvCommentsText = layout.findViewById(R.id.tv_comment);
                tvUserLevel = layout.findViewById(R.id.tvUserLevel);
                tvVerified = layout.findViewById(R.id.tvVerified);
                ivVerfied = layout.findViewById(R.id.ivVerified);
                pbImageLoading = layout.findViewById(R.id.pbImageLoading);
                rootView = layout.findViewById(R.id.rootViewForum);
                cardShadow = layout.findViewById(R.id.cardShadow);
                iVipIcon = layout.findViewById(R.id.discussion_vip_coin);


                trendingtext = layout.findViewById(R.id.tvTrending);
                trendingLayout = layout.findViewById(R.id.tvTrendinglayout);

                ivTrending_icon = layout.findViewById(R.id.ivTrending_icon);
                ivPinned = layout.findViewById(R.id.ivPinned);

                tv_like_count = layout.findViewById(R.id.tv_like_count);
                tv_comment_count = layout.findViewById(R.id.tv_comment_count);

                progressbar=layout.findViewById(R.id.progressbar);
                flTranslate = layout.findViewById(R.id.fl_translate);
                progressTranslate = layout.findViewById(R.id.progressbar_translate);

                // Only the action bar matching the card layout is shown. Its like, comment, menu
                // and favourite icons, like bar and three reaction icons are looked up inside that
                // bar, because both bars use the same child ids.
                View actionView = setIncludeId(layout);
                if (cardLayoutType == NewsFeedAdapter.CardLayout.NEW_CARD) {
                    layout.findViewById(R.id.actionsLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.actionsLayoutnew).setVisibility(View.VISIBLE);
                    ivLike = actionView.findViewById(R.id.ivLike);
                    ivComment = actionView.findViewById(R.id.ivComment);
                    ivCardActionMenu = actionView.findViewById(R.id.ivCardActionMenu);
                    ivFav = actionView.findViewById(R.id.ivFavorite);

                    likeCountBarLayout = layout.findViewById(R.id.actionsLayoutnew).findViewById(R.id.like_count_bar_layout);
                    tvLikeNameCount = likeCountBarLayout.findViewById(R.id.tv_like_name_count);
                    likeEmojiList = new ArrayList<>();
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.firstEmoji));
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.secondEmoji));
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.thirdEmoji));

                } else {
                    layout.findViewById(R.id.actionsLayout).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.actionsLayoutnew).setVisibility(View.GONE);

                    ivLike = actionView.findViewById(R.id.ivLike);
                    ivComment = actionView.findViewById(R.id.ivComment);
                    ivCardActionMenu = actionView.findViewById(R.id.ivCardActionMenu);
                    ivFav = actionView.findViewById(R.id.ivFavorite);

                    likeCountBarLayout = layout.findViewById(R.id.actionsLayout).findViewById(R.id.like_count_bar_layout);
                    tvLikeNameCount = likeCountBarLayout.findViewById(R.id.tv_like_name_count);
                    likeEmojiList = new ArrayList<>();
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.firstEmoji));
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.secondEmoji));
                    likeEmojiList.add(likeCountBarLayout.findViewById(R.id.thirdEmoji));
                }

                // The title detects hashtags, mentions and URLs. The preview URL line only detects
                // URLs, so tags inside a link are not turned into spans.
                tvDiscussionTitle.setHashTagEnabled(true);
                tvDiscussionTitle.setMentionTagEnabled(true);
                tvDiscussionTitle.setWebUrlEnabled(true);
                tvDiscussionTitle.setOnMentionNameClickListener(clickableSpanListener);
                web_link_preview_tv_url.setHashTagEnabled(false);
                web_link_preview_tv_url.setMentionTagEnabled(false);
                web_link_preview_tv_url.setWebUrlEnabled(true);
                web_link_preview_tv_url.setOnMentionNameClickListener(clickableSpanListener);
            }
        }
    }

    /**
     * On the profile screen the parent stores the page info. Elsewhere the incoming value is
     * ignored, and only PageInfo.NULL resets the local counter to page 1.
     */
    @Override
    public void setPageInfo(PageInfo pageInfo) {
        if(isFromProfile) {
            super.setPageInfo(pageInfo);
        } else {
            if (pageInfo.equals(PageInfo.NULL)) {
                mPageInfo = new PageInfo("1", "1");
            }
        }
    }

    /**
     * Advances the local counter by one page. For example, pid "3" and next "3" become "4" and
     * "4". A next that is null or not a number ends up null, which stops further loads. pid must
     * be a number or blank, since its parse is not guarded.
     */
    @Override
    public void updatePageInfo() {

        if(isFromProfile) {
            super.updatePageInfo();
        } else {

            if (StringUtils.isBlank(mPageInfo.pid)) {
                mPageInfo.pid = "1";
                mPageInfo.next = "1";
            } else {
                mPageInfo.pid = String.valueOf(Integer.parseInt(mPageInfo.pid) + 1);

                try {
                    mPageInfo.next = String.valueOf(Integer.parseInt(mPageInfo.next) + 1);

                } catch (Exception e) {
                    mPageInfo.next = null;
                }
            }
        }
    }

    /**
     * A null next marks that no further pages should be requested.
     */
    @Override
    public void stopNextHits() {
        mPageInfo.next = null;
    }

    /**
     * A blank pid is restored to page 1 before returning, so callers never get an empty local page
     * id.
     */
    @Override
    public final PageInfo getPageInfo() {
        if(isFromProfile) {
            return super.getPageInfo();
        } else {

            if (StringUtils.isBlank(mPageInfo.pid)) {
                mPageInfo.pid = "1";
                mPageInfo.next = "1";
            }
            return mPageInfo;
        }
    }

    /**
     * Maps view types 1 to 5 to the parent's builders. Each builder receives true as its last
     * argument, whose meaning is defined in the parent adapter.
     */
    private View getFeedAdsView(int position, View convertView, ViewGroup parent, int i) {
        switch (i) {
            case 1:
                return getFeedVideoAdsView(position, convertView, parent);
            case 2:
                return getFeedArticleAdsView(position, convertView, parent);
            case 3:
                return getFeedPhotoAdsView(position, convertView, parent);
            case 4:
                return getFeedGifAdsView(position, convertView, parent);
            case 5:
                return getNativeAdView(position, convertView, parent);

        }
        return null;

    }

    private View getFeedPhotoAdsView(int position, View convertView, ViewGroup parent) {
        return getPhotoView(position, convertView, parent, true);

    }

    private View getFeedGifAdsView(int position, View convertView, ViewGroup parent) {
        return getGIFView(position, convertView, parent, true);

    }

    private View getFeedVideoAdsView(int position, View convertView, ViewGroup parent) {
        return getVideoView(position, convertView, parent, true);
    }

    private View getFeedArticleAdsView(int position, View convertView, ViewGroup parent) {
        return getNewsArticleView(position, convertView, parent, true);
    }

    /**
     * Feed types are matched after lower-casing, and the plain and advertisement forms of a type
     * share one view type. Unknown types fall through to 0, which getView renders as an empty
     * view. A NewsFeedItem with a null type would throw here.
     */
    @Override
    public int getItemViewType(int position) {

        Response response = getItem(position);
        if (response instanceof Group) {

            return 0;
        } else {
            String type = ((NewsFeedItem) response).getType().toLowerCase();
            switch (type) {
                case "video":
                case "videoadvertisement":
                    return 1;
                case "article":
                case "articleadvertisement":
                    return 2;
                case "photo":
                case "photoadvertisement":
                    return 3;
                case "gifadvertisement":
                case "gif":
                    return 4;
                case "google_native_ads":
                    return 5;
            }

        }
        return 0;
    }

    /**
     * Fills the preview card from data stored on the group, or else from the shared cache for the
     * given URL. With no data anywhere, the card is hidden and the title is left visible. Empty
     * image, title and description values hide their views.
     */
    private void loadWebLinkPreviewData(final Holder.DiscussionItemHolder discussionItemHolder, String weblink, int position) {
        final Group group = (Group) getItem(position);
        final String title = group.getNameWithLastLinkRemoved();

        int textColor = Color.BLACK;
        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        // Link preview text and background colours only apply when the client object and its
        // content bar colour exist. Parse failures leave black text or the layout's background.
        if (obvoMexClient != null && AppSession.getInstance().getObvoMexClient().getContent_bar_bg_color() != null) {
            String linkPreviewBgColor = AppSession.getInstance().getObvoMexClient().getLink_preview_bg_color();

            if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().getLink_preview_text_color() != null) {
                try {
                    textColor = Color.parseColor(AppSession.getInstance().getObvoMexClient().getLink_preview_text_color());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(linkPreviewBgColor)) {
                try {
                    discussionItemHolder.weblink_layout.setBackgroundColor(Color.parseColor(linkPreviewBgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        discussionItemHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);
        // The title text is set in a posted runnable, so it is applied after the current layout
        // pass rather than during the bind.
        discussionItemHolder.tvDiscussionTitle.post(new Runnable() {
            @Override
            public void run() {
                if (MakeMojiProxy.isEnabled()) {
                    try {
                        MakeMojiProxy.setText(
                                MakeMojiProxy.fromPlainTextWithNoHtml(title),
                                discussionItemHolder.tvDiscussionTitle);
                    } catch (Exception e) {
                        discussionItemHolder.tvDiscussionTitle.setText(title);
                    }
                } else {
                    discussionItemHolder.tvDiscussionTitle.setText(title);
                }
            }
        });

        LinkPreviewData linkPreviewData;
        if (group.hasLinkPreviewData()) {
            linkPreviewData = group.getLinkPreviewData();
        } else {
            linkPreviewData = LinkPreviewDataCache.getInstance().getLinkPreviewData(weblink);
        }
        if (linkPreviewData == null) {
            discussionItemHolder.lay_web_link_preview.setVisibility(View.VISIBLE);
            discussionItemHolder.lay_web_link_preview.setTag(null);
            discussionItemHolder.tvDiscussionTitle.setVisibility(View.VISIBLE);
            discussionItemHolder.progressbar.setVisibility(View.GONE);
            discussionItemHolder.weblink_layout.setVisibility(View.GONE);
            return;
        }

        if (linkPreviewData != null) {
            if (!TextUtils.isEmpty(linkPreviewData.getImage())) {
                discussionItemHolder.web_link_preview_img_link.setVisibility(View.VISIBLE);
                Glide.with(context).load(linkPreviewData.getImage()).into(discussionItemHolder.web_link_preview_img_link);
            } else {
                discussionItemHolder.web_link_preview_img_link.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getTitle())) {
                discussionItemHolder.web_link_preview_tv_link_title.setText(linkPreviewData.getTitle());
                discussionItemHolder.web_link_preview_tv_link_title.setTextColor(textColor);
                discussionItemHolder.web_link_preview_tv_link_title.setVisibility(View.VISIBLE);
            } else {
                discussionItemHolder.web_link_preview_tv_link_title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getDescription())) {
                discussionItemHolder.web_link_preview_tv_link_discription.setText(linkPreviewData.getDescription());
                discussionItemHolder.web_link_preview_tv_link_discription.setTextColor(textColor);
                discussionItemHolder.web_link_preview_tv_link_discription.setVisibility(View.VISIBLE);
            } else {
                discussionItemHolder.web_link_preview_tv_link_discription.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getIcon())) {
                Glide.with(context).load(linkPreviewData.getIcon()).placeholder(R.drawable.weblink_icon).error(R.drawable.weblink_icon).into(discussionItemHolder.web_link_preview_img_link_icon);
            }

            if (!TextUtils.isEmpty(linkPreviewData.getUrl())) {
                discussionItemHolder.web_link_preview_tv_url.setText(linkPreviewData.getUrl());
                // The URL is stored in the view's tag so a recycled listener always opens the link
                // bound most recently, not the one captured earlier.
                discussionItemHolder.web_link_preview_tv_url.setTag(linkPreviewData.getUrl());
                discussionItemHolder.web_link_preview_tv_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        if (!TextUtils.isEmpty(url)) {
                            if (!TextUtils.isEmpty(url)) {
                                openWebPage(url);
                            }
                        }
                    }
                });
                discussionItemHolder.web_link_preview_tv_url.setLinkTextColor(textColor);
            }
            // The card's tag holds the URL its click listener opens. An empty or null URL makes
            // that click do nothing.
            discussionItemHolder.lay_web_link_preview.setTag(linkPreviewData.getUrl());
        }

        discussionItemHolder.lay_web_link_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    openWebPage(url);
                }
            }
        });

        discussionItemHolder.weblink_layout.setVisibility(View.VISIBLE);
    }

    /**
     * All link taps from mentions, previews and cards open through this one AppUtils call, using
     * fixed option flags.
     */
    private void openWebPage(String url) {
        AppUtils.openUrl(context,false, url,true,true,null);
    }

    /**
     * Only called when a theme is present, so the translate link takes the primary colour instead
     * of the card text colour passed in.
     */
    private void setTranslateTextColor(TextView tvTranslateText, String cardTextColor) {

        if(mainFeedTheme != null) {
            tvTranslateText.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        } else {
            tvTranslateText.setTextColor(Color.parseColor(cardTextColor));
        }
    }
}
