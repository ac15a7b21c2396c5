/*
 * Models one feed card as the server sends it, together with client-side state the app attaches
 * later, such as download progress, like and comment counts, sale countdown text and a native ad.
 * PARSER turns one JSON object into a card through parseGson, and PARSER_OF_ARRAY walks the
 * response's "cards" array and hands each object to PARSER. Most behavior keys off the type
 * string: it is lowercased and matched against the ITEM_TYPE constants to pick display titles,
 * image URLs and what an ad tap does. getUnlockType and getUnlockType1 combine the card's access
 * rules and digital purchase data with the signed-in user from AppSession to produce one
 * UNLOCK_TYPE code. Reading the unlock type can change the card, because both methods fill in a
 * missing access object and may clear its coin flag.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.DealDetailBean;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Like;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.StartToEndVideoMerchandise;
import com.obvomex.ObvoMex.billing.CustomSku;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Natural ordering comes from compareTo: cards sort by ascending store distance, and equal
 * distances put the later start date first.
 */
public class NewsFeedItem extends Response implements Comparable<NewsFeedItem> {
    /**
     * Mixed-case values such as this one, PhotoGallery and VirtualReality never equal a lowercased
     * type string, so none of them can match in the lowercased switches below; they only match
     * exact or case-insensitive comparisons.
     */
    public static final String ITEM_TYPE_AUDIO_TRACK_SINGLE_CARD = "AudioTrack";

    public static final String ITEM_TYPE_GIF = "gif";
    /**
     * Private, and read only by getTypeForClevertap, which reports it in place of the real type
     * when the content has VR enabled.
     */
    private final static String ITEM_TYPE_CT_VR = "virtual reality";

    public static final String ITEM_FEED_TOPIC = "featuredfeed";
    public static final String ITEM_FEED_MAP = "map";

    /**
     * The switches in this class lowercase getType() before matching, so these lowercase values
     * match whatever letter case the server uses for the type.
     */
    public static final String ITEM_TYPE_PHOTO = "photo";
    public static final String ITEM_TYPE_PHOTO_DONATION = "photodonation";
    public static final String ITEM_TYPE_VIDEO = "video";
    public static final String ITEM_TYPE_COMIC = "comic";
    public static final String ITEM_TYPE_TRIVIA = "quiz";
    public static final String ITEM_TYPE_VIDEO_DONATION = "videodonation";
    public static final String ITEM_TYPE_SOCIAL_ITEM = "socialitem";

    public static final String ITEM_TYPE_AUDIO_TRACK = "audiotrack";
    public static final String ITEM_TYPE_DEALS = "deal";
    public static final String ITEM_TYPE_SERIES = "series";
    public static final String ITEM_TYPE_MOVIES = "movie";
    public static final String ITEM_TYPE_MOVIES_EXTRA = "movieextra";
    public static final String ITEM_TYPE_SEASON = "season";
    public static final String ITEM_TYPE_SEASON_EPISODE = "seasonepisode";
    public static final String ITEM_TYPE_SEASON_EXTRA = "seasonextra";
    public static final String ITEM_TYPE_EPISODE = "episode";
    public static final String ITEM_TYPE_GIF_DONATION = "gifdonation";
    /**
     * This value, with the photo, video and article advertisement values, is one of the four types
     * isAdCard and actionOnContentLayout recognize as ad cards.
     */
    public static final String ITEM_TYPE_GIF_ADS = "gifadvertisement";
    public static final String ITEM_TYPE_REWARD = "reward";
    public static final String ITEM_TYPE_CONCERT = "concert_ticket";
    public static final String ITEM_TYPE_PHOTO_ADS = "photoadvertisement";
    public static final String ITEM_TYPE_VIDEO_ADS = "videoadvertisement";
    public static final String ITEM_TYPE_ARTICLE = "article";
    public static final String ITEM_TYPE_ARTICLE_DONATION = "articledonation";
    public static final String ITEM_TYPE_ARTICLE_ADS = "articleadvertisement";
    public static final String ITEM_TYPE_INTERNAL_MERCHANDISE = "merchandise_item";
    public static final String ITEM_TYPE_HEADER = "header";
    public static final String ITEM_TYPE_COURSE = "course";
    public static final String ITEM_TYPE_PHOTGALLERY = "photogallery";
    public static final String ITEM_TYPE_PHOTGALLERY_CMS = "PhotoGallery";
    public static final String ITEM_TYPE_ARTICLE_TYPE_2 = "article_type_2";
    public static final String ITEM_TYPE_VIRTUAL_REALITY_SINGLE_CARD = "VirtualReality";

    public static final String ITEM_TYPE_NATIVE_ADS = "google_native_ads";
    public static final String ITEM_TYPE_DISCUSSION = "discussion";
    public static final String ITEM_TYPE_CLIENT_CHALLENGE = "clientchallenge";
    public static final String ITEM_TYPE_PRODUCT = "product";
    public static final String ITEM_TYPE_PRODUCT_INTERNAL = "InternalMerchandise";
    public static final String ITEM_TYPE_PRODUCT_INTERNAL_SHOPIFY = "ShopifyMerchandise";
    public static final String ITEM_TYPE_PRODUCT_EXTERNAL = "ExternalMerchandise";
    public static final String ITEM_TYPE_POLL = "poll";

    public static final String EVENT_LANDING_PAGE = "LandingPage";

    /**
     * Codes returned by getUnlockType and getUnlockType1: 0 means the card is open, and the other
     * values name how the user can gain access. Codes 7 and 10 combine a purchase with VIP, and
     * codes 4, 5 and 8 offer two alternatives.
     */
    public static final int UNLOCK_TYPE_UNLOCKED = 0;
    public static final int UNLOCK_TYPE_COIN = 1;
    public static final int UNLOCK_TYPE_VIP = 2;
    public static final int UNLOCK_TYPE_USER_LEVEL = 3;
    public static final int UNLOCK_TYPE_VIP_OR_COIN = 4;
    public static final int UNLOCK_TYPE_COIN_OR_USER_LEVEL = 5;
    public static final int UNLOCK_TYPE_IN_APP_PURCHASE = 6;
    public static final int UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP = 7;
    public static final int UNLOCK_TYPE_VIP_OR_USER_LEVEL = 8;
    public static final int UNLOCK_TYPE_CONTENT_NOT_ACCESBLE = 9;
    public static final int UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP = 10;
    public static final int UNLOCK_TYPE_DIGITAL_PURCHASE = 11;

    public static final APIParsingModule<NewsFeedItem> PARSER = new APIParsingModule<NewsFeedItem>() {
        @Override
        public NewsFeedItem parse(RequestType requestType, JSONObject response, RestError restError) {
            return parseGson(response, restError, NewsFeedItem.class);
        }
    };

    /**
     * Always returns a list, never null. An error is stored on the list and no cards are parsed,
     * so callers see an empty list and must check the stored error to tell a failure from an empty
     * feed.
     */
    public static final APIParsingModule<ResponseList<NewsFeedItem>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<NewsFeedItem>>() {
        @Override
        public ResponseList<NewsFeedItem> parse(RequestType requestType, JSONObject response, RestError restError) {
            ResponseList<NewsFeedItem> responseList = new ResponseList<>();
            responseList.setRestError(restError);

            // A null response and a non-null error take the same path and both leave the list
            // empty.
            if (restError == null && response != null) {
                // optJSONArray returns null when "cards" is absent or not an array; the loop
                // condition then ends the loop before its first pass.
                JSONArray jsonData = response.optJSONArray("cards");
                for (int i = 0; jsonData != null && i < jsonData.length(); i++) {
                    JSONObject jsonObject = jsonData.optJSONObject(i);
                    // Entries that are not JSON objects are skipped instead of failing the whole
                    // list, so the result can be shorter than the array: an array holding an
                    // object, a number and an object yields two cards.
                    if (jsonObject == null)
                        continue;
                    // restError is known to be null inside this branch, so every card is parsed as
                    // a success and errors stay only on the outer list.
                    responseList.add(PARSER.parse(requestType, jsonObject, restError));
                }
            }
            return responseList;
        }
    };
    /**
     * Server identifier returned by both getId and get_id. It is also one of the keys that
     * isPurchased and the unlock methods look up in the user's unlocked content.
     */
    @Expose
    private String _id;
    /**
     * Raw card type. Most methods lowercase it before comparing, and a blank value makes isAdCard
     * return true.
     */
    @Expose
    private String type;
    @Expose
    private NewsFeedItemContent content;
    /**
     * Access rules for the card. Both unlock methods replace a null value with an empty
     * NewsFeedItemAccess and may switch its coin access off, so reading the unlock type can change
     * this object.
     */
    @Expose
    private NewsFeedItemAccess access;
    public Bitmap bitmapImage;
    /**
     * Kept as the raw string. getStartDate and getCardDate parse it with two different helpers,
     * and getCardDateAsString returns it unparsed.
     */
    @Expose
    private String start_date;
    @Expose
    private String created_at;
    @Expose
    private String updated_at;

    @Expose
    private NewsFeedThemeInfo theme_info;
    @Expose
    private NewsFeedCarouselInfo carousel_info;
    @Expose
    private int feed_image_height;
    @Expose
    private int feed_image_width;
    private GenderBean gender;
    @Expose
    private AgeBean age;
    private DigitalPurchase digital_purchase_data;
    @Expose
    private LocationBean location;
    @Expose
    private DeviceBean device;
    @Expose
    private String end_date;
    @Expose
    private List<String> countries;

    /**
     * Created on first use by getLikeFrequency; likedByUsers below is handled the same way by
     * getLikedByUsers.
     */
    private LikeFrequency likeFrequency;
    private ArrayList<User> likedByUsers;
    private String aftyDiscussionId;
    /**
     * Countdown pieces stored for display. This class only stores them through plain setters and
     * getters and never computes them.
     */
    private String dayText;
    private String hourText;
    private String minText;
    private String secText;
    private String dayLable;
    private String hourLable;
    private String minLable;
    private String secLable;
    /**
     * Created empty on the first getTotalLikes call, so callers can add to the returned list and
     * the additions are kept on this card.
     */
    private List<Like> likes;
    /**
     * Raw comment count. getTotalComments can report 0 in its place depending on the guest user
     * settings.
     */
    private int totalComments;
    public String playableUrl;
    public boolean urlNotFound;
    private CustomSku sku;
    private boolean isRewarded;
    private String singleVideoTitle;
    private String singleVideoThumbUrl;
    private boolean isSingleVideoItem;
    private String singleVideoTopic;
    private Bitmap singleVideoThumb;
    private String downloadedDate;

    /**
     * The public tokens and prepared flags are never read or written by any method here except
     * toString.
     */
    public int audioToken;
    public int largeImgToken;
    public int thumbImageToken;
    public boolean isExistingFile;
    public boolean isLargeImagePrepared;
    public boolean isWaveformPrepared;
    public boolean isThumbImagePrepared;
    /**
     * Starts at -1, not 0, so a caller can tell "never set" from a real 0 percent until setPercent
     * is first called.
     */
    private int percent = -1;
    private boolean isDownloading;
    private boolean isProduct;
    private boolean isSelfCreated;
    private String lastUpdateTime;
    private boolean isPurchased;

    /**
     * Boxed, so getFeatured can return null as well as true or false.
     */
    private Boolean featured;
    private boolean isSaleEnded;
    private boolean isOverlay;
    @Expose
    @SerializedName("advertisement_dimension")
    private String advertisementDimension;
    @Expose
    @SerializedName("zoomed_image_width")
    private int zoomedImageWidth;
    /**
     * Boxed so that a missing key stays null; isShowBlurImage turns null into false.
     */
    @Expose
    private Boolean blur_image_when_locked;

    @Expose
    @SerializedName("zoomed_image_height")
    private int zoomedImageHeight;

    private boolean isAdAvailable;
    private UnifiedNativeAd nativeAd;
    private String saleTimeText;
    private int likes_count;
    private int has_liked;
    private int friend_view_count;
    private int group_view_count;
    /**
     * Nullable Integer, so "no schedule item" is null rather than 0.
     */
    private Integer scheduleBuilderItemId;

    /*
     * sale product
     * */
    private int cart_quantity = 1;

    @Expose
    private StartToEndVideoMerchandise start_to_end_video_merchandise;
    private boolean video_shopping;

    @Expose
    private VrLink vr_linking_card;

    /**
     * Starts true and changes only through setDoRefreshImages.
     */
    private boolean doRefreshImages = true;

    /**
     * Product selling endtime
     */
    long saleEndTimeLeft;

    @Expose
    private String slug;
    MetaTagBean meta_tags;
    @Expose
    private boolean exclude_from_main_feed;

    private boolean is_favorite;
    private boolean is_elapsed_time_subs = false;
    // for video cards
    private int video_length_min;
    private int video_length_sec;
    @Expose
    private CustomTimeVideoMerchandise custom_time_video_merchandise;
    private int start_time_min;
    private int start_time_sec;
    private int end_time_min;
    private int end_time_sec;

    @Expose
    private List<CustomArticleRows> custom_article_rows;

    private DealDetailBean dealDetailBean;
    @SerializedName("display_to_guest")
    private boolean displayToGuest = true;
    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;
    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;

    private int donors_count;
    private String raised_amount;
    /**
     * Clevertap values
     */
    @Expose
    private CleverTapMetaValue clevertap_metatags;

    @Expose
    private ArrayList<GroupItem> forum_groups;

    private int positionOfVideoPlayedonVizbee;

    /**
     * A mutable holder, not a plain flag. getIsViewMoreExpanded returns the same instance, so a
     * caller can flip it in place without the setter, and setIsViewMoreExpanded swaps in a
     * different holder.
     */
    private AtomicBoolean isViewMoreExpanded = new AtomicBoolean(false);
    public int waveformToken;

    @SerializedName("is_commenting_on")
    private boolean isCommentingOn;

    private String live_stream_url;

    private String live_broadcast_url;

    private HashMap<String, Long> dateValues;

    public String getStream_url() {
        return "";
    }

    private String downloadedSize;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setMeta_tags(MetaTagBean meta_tags) {
        this.meta_tags = meta_tags;
    }

    public MetaTagBean getMeta_tags() {
        return meta_tags;
    }


    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setCart_quantity(int cart_quantity) {
        this.cart_quantity = cart_quantity;
    }

    public int getCart_quantity() {
        return cart_quantity;
    }

    public long getSaleEndTimeLeft() {
        return saleEndTimeLeft;
    }

    public void setSaleEndTimeLeft(long saleEndTimeLeft) {
        this.saleEndTimeLeft = saleEndTimeLeft;
    }

    /**
     * Never returns null. A missing value yields a new default DigitalPurchase on every call, and
     * that object is not stored, so changes made to it are lost and availability checks read its
     * default values.
     */
    public DigitalPurchase getDigital_purchase_data() {
        return digital_purchase_data == null ? new DigitalPurchase() : digital_purchase_data;
    }

    public boolean isSeperate_from_lock() {
        return seperate_from_lock;
    }

    @Expose
    private boolean seperate_from_lock;

    public boolean isVideo_shopping() {
        return video_shopping;
    }

    public int getVideo_length_min() {
        return video_length_min;
    }

    public int getVideo_length_sec() {
        return video_length_sec;
    }

    public StartToEndVideoMerchandise getStart_to_end_video_merchandise() {
        return start_to_end_video_merchandise;
    }

    public int getStart_time_min() {
        return start_time_min;
    }

    public int getStart_time_sec() {
        return start_time_sec;
    }

    public int getEnd_time_min() {
        return end_time_min;
    }

    public int getEnd_time_sec() {
        return end_time_sec;
    }

    public CustomTimeVideoMerchandise getCustom_time_video_merchandise() {
        return custom_time_video_merchandise;
    }

    public boolean isIs_elapsed_time_subs() {
        return is_elapsed_time_subs;
    }

    public void setIs_elapsed_time_subs(boolean is_elapsed_time_subs) {
        this.is_elapsed_time_subs = is_elapsed_time_subs;
    }

    public int getZoomedImageHeight() {
        return zoomedImageHeight;
    }

    public int getZoomedImageWidth() {
        return zoomedImageWidth;
    }

    public String getAdvertisementDimension() {
        return advertisementDimension;
    }

    public boolean isAdAvailable() {
        return isAdAvailable;
    }

    /**
     * Returns this so the call can be chained while a card is being built.
     */
    public NewsFeedItem setAdAvailable(boolean adAvailable) {
        isAdAvailable = adAvailable;
        return this;
    }

    public int getFriend_view_count() {
        return friend_view_count;
    }

    public void setFriend_view_count(int friend_view_count) {
        this.friend_view_count = friend_view_count;
    }

    public int getGroup_view_count() {
        return group_view_count;
    }

    public void setGroup_view_count(int group_view_count) {
        this.group_view_count = group_view_count;
    }

    public String getId() {
        return _id;
    }

    /** The card, for a screen's extras ("newsfeeditem"). */
    public android.os.Bundle toBundle() {
        return com.obvomex.ObvoMex.utils.ConversionHelper.bundleFromObject(this);
    }

    public String getType() {
        return type;
    }

    /**
     * The photo check runs first, so a photo card with child card type 1 reports "PhotoGallery"
     * even if its content is also VR-enabled. Any other VR-enabled content reports "virtual
     * reality", and all remaining cards report the raw type unchanged.
     */
    public String getTypeForClevertap() {
        if (type.equalsIgnoreCase(ITEM_TYPE_PHOTO) && getContent() != null && getContent().getChild_card_type() == 1) {
            return ITEM_TYPE_PHOTGALLERY_CMS;
        } else if (getContent() != null && getContent().isVREnabled()) {
            return ITEM_TYPE_CT_VR;
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCommentingOn() {
        return isCommentingOn;
    }

    public void setCommentingOn(boolean isCommentingOn) {
        this.isCommentingOn = isCommentingOn;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public NewsFeedItemContent getContent() {
        return content;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public NewsFeedThemeInfo getThemeInfo() {
        return theme_info;
    }

    /**
     * Parses start_date on each call, so repeated calls return separate Date objects.
     */
    public Date getStartDate() {
        return ConversionHelper.parseObvomexDate(start_date);
    }

    public Date getCreationDate() {
        return ConversionHelper.parseObvomexDate(created_at);
    }

    /**
     * Reads the same start_date string as getStartDate, but parses it with the time-zone-aware
     * helper.
     */
    public Date getCardDate() {
        return ConversionHelper.parseObvomexDateWithTimeZone(start_date);
    }

    public String getCardDateAsString() {
        return start_date;
    }

    /**
     * Uses a different parser from the other date getters, so created_at and updated_at can parse
     * differently for the same text.
     */
    public Date getUpdatedAt() {
        return ConversionHelper.parseAffinityDate(updated_at);
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public NewsFeedCarouselInfo getCarouselInfo() {
        return carousel_info;
    }

    public String getAftyDiscussionId() {
        return aftyDiscussionId;
    }

    public void setAftyDiscussionId(String aftyDiscussionId) {
        this.aftyDiscussionId = aftyDiscussionId;
    }

    public String getSaleTimeText() {
        return saleTimeText;
    }

    public void setSaleTimeText(String saleTimeText) {
        this.saleTimeText = saleTimeText;
    }

    public boolean isProduct() {
        return isProduct;
    }

    public void setProduct(boolean isProduct) {
        this.isProduct = isProduct;
    }

    public boolean isSaleEnded() {
        return isSaleEnded;
    }

    public void setSaleEnded(boolean saleEnded) {
        isSaleEnded = saleEnded;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public String getHourText() {
        return hourText;
    }

    public void setHourText(String hourText) {
        this.hourText = hourText;
    }

    public String getMinText() {
        return minText;
    }

    public void setMinText(String minText) {
        this.minText = minText;
    }

    public String getSecText() {
        return secText;
    }

    public void setSecText(String secText) {
        this.secText = secText;
    }

    public String getDayLable() {
        return dayLable;
    }

    public void setDayLable(String dayLable) {
        this.dayLable = dayLable;
    }

    public String getHourLable() {
        return hourLable;
    }

    public void setHourLable(String hourLable) {
        this.hourLable = hourLable;
    }

    public String getMinLable() {
        return minLable;
    }

    public void setMinLable(String minLable) {
        this.minLable = minLable;
    }

    public String getSecLable() {
        return secLable;
    }

    public void setSecLable(String secLable) {
        this.secLable = secLable;
    }

    /**
     * Creates and stores an empty list when none exists yet, so this getter never returns null.
     */
    public List<Like> getTotalLikes() {
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }

    public void setTotalLikes(List<Like> likes) {
        this.likes = likes;
    }

    /**
     * Returns 0 whenever guest user settings exist and their isShow_comment() is true; in every
     * other case it returns the stored count.
     */
    public int getTotalComments() {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null && AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_comment()) {
            return 0;
        } else {
            return totalComments;
        }
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    /**
     * This increment and the matching decrement apply no bounds, while decreaseTotalComments
     * clamps the result at zero.
     */
    public void increaseTotalCommentsbyOne() {
        totalComments++;
    }

    public void decreaseTotalCommentsbyOne() {
        totalComments--;
    }


    /**
     * Passes false for returnNullIfBlank, so photo, GIF and series cards with a blank title get a
     * localized default string instead of null.
     */
    public String getDisplayTitle(Context context) {
        return getDisplayTitle(context, false);
    }

    /**
     * A non-blank carousel title takes precedence over everything else. Otherwise the lowercased
     * type picks the source: photo, GIF and series cards fall back to a localized "check out this"
     * string, or to null when returnNullIfBlank is true, and audio tracks choose between title and
     * name.
     */
    public String getDisplayTitle(Context context, boolean returnNullIfBlank) {
        if (carousel_info != null && !StringUtils.isBlank(carousel_info.getTitle()))
            return carousel_info.getTitle();

        // Lowercasing lets a type such as "Photo" match the lowercase constant "photo".
        switch (getType().toLowerCase()) {
            case ITEM_TYPE_PHOTO:
            case ITEM_TYPE_PHOTO_DONATION:
                if (StringUtils.isBlank(getContent().getTitle())) {

                    if (returnNullIfBlank)
                        return null;

                    // With no context supplied, the string is read through the application
                    // context, so callers without an activity still get a localized title.
                    if (context == null)
                        return AppDelegate.getAppContext().getString(R.string.check_out_this_photo);
                    return context.getString(R.string.check_out_this_photo);
                }
                return getContent().getTitle();
            case ITEM_TYPE_GIF:
            case ITEM_TYPE_GIF_DONATION:
                if (StringUtils.isBlank(getContent().getTitle())) {

                    if (returnNullIfBlank)
                        return null;

                    if (context == null)
                        return AppDelegate.getAppContext().getString(R.string.check_out_this_gif);
                    return context.getString(R.string.check_out_this_gif);
                }
                return getContent().getTitle();
            case ITEM_TYPE_SERIES:
                if (StringUtils.isBlank(getContent().getTitle())) {

                    if (returnNullIfBlank)
                        return null;

                    if (context == null)
                        return AppDelegate.getAppContext().getString(R.string.check_out_this_series);
                    return context.getString(R.string.check_out_this_series);
                }

                return getContent().getTitle();
            case ITEM_TYPE_AUDIO_TRACK:
                // Java evaluates && before ||, so a playlist always uses the title, an album uses
                // the title only when IS_AAP_ENABLED is true, and any other audio track uses the
                // content name.
                if (Constants.IS_AAP_ENABLED && isAudioAlbum() || isAudioPlaylist())
                    return getContent().getTitle();
                else
                    return getContent().getName();

            // For every other type the content title is returned as is, even when it is blank or
            // null.
            default:
                return getContent().getTitle();
        }
    }

    /**
     * Prefers the largest image each type offers and falls back to the thumbnail. Social items and
     * types not listed here fall through to getAftyDiscussionImageUrl. When a preferred image
     * exists but its URL is blank and there is no thumbnail, the result is null.
     */
    public String getAftyDiscussionImageUrlForLargePhoto() {
        // With no image set at all there is nothing to choose from, so the lookup returns null
        // before the type is examined.
        if (getContent().getImages() == null)
            return null;

        NewsFeedItemContentImages images = getContent().getImages();

        switch (getType().toLowerCase()) {
            case ITEM_TYPE_DISCUSSION:
            case ITEM_TYPE_ARTICLE:
            case ITEM_TYPE_ARTICLE_DONATION:
            case ITEM_TYPE_COMIC:
            case ITEM_TYPE_TRIVIA:
            case ITEM_TYPE_POLL:
                // Articles, discussions, comics, trivia and polls prefer the banner image over the
                // thumbnail.
                if (images.getBanner() != null && !StringUtils.isBlank(images.getBanner().getOriginalUrl())) {
                    return images.getBanner().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_PHOTO:
            case ITEM_TYPE_PHOTO_DONATION:
            case ITEM_TYPE_PHOTO_ADS:
                if (images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl())) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            // Unlike the other cases, a social item with neither image does not stop at null; it
            // retries through getAftyDiscussionImageUrl.
            case ITEM_TYPE_SOCIAL_ITEM:
                if (images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl())) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                return getAftyDiscussionImageUrl();
            case ITEM_TYPE_PRODUCT:
                if (images.getPromo() != null && !StringUtils.isBlank(images.getPromo().getOriginalUrl())) {
                    return images.getPromo().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_REWARD:
                if (images.getDetailed() != null && !StringUtils.isBlank(images.getDetailed().getOriginalUrl())) {
                    return images.getDetailed().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_SERIES:
                if (images.getLarge() != null && !StringUtils.isBlank(images.getLarge().getOriginalUrl())) {
                    return images.getLarge().getOriginalUrl();
                } else if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            default:
                return getAftyDiscussionImageUrl();
        }
        // Reached only by cases that break after finding neither the preferred image nor a
        // thumbnail.
        return null;
    }

    /**
     * Picks a small image URL for the card in three steps. GIF types return the content's GIF URL
     * directly. Content with child card type 1 returns the first cover image's thumbnail when that
     * URL is non-blank. Every other card goes to the per-type switch over the content images,
     * which usually prefers the thumbnail and falls back to a larger image.
     */
    public String getAftyDiscussionImageUrl() {
        // The three GIF types are checked before the null guard below, so they return the GIF URL
        // even when the content has no images.
        if (getType().toLowerCase().equals(ITEM_TYPE_GIF_DONATION)
                || getType().toLowerCase().equals(ITEM_TYPE_GIF)
                || getType().toLowerCase().equals(ITEM_TYPE_GIF_ADS)
                ) {
            return getContent().getGif();
        }
        // Applies to every type with child card type 1, not only photos, and wins over the
        // per-type choice below. For example, a series card with a non-blank first cover thumbnail
        // returns that URL, not its own thumbnail.
        if (getContent() != null && getContent().getChild_card_type() == 1
                && getContent().getCover_images() != null && getContent().getCover_images().size() > 0 && !StringUtils.isBlank(getContent().getCover_images().get(0).getThumbnail_url())) {
            return getContent().getCover_images().get(0).getThumbnail_url();
        }

        // Without content or images there is nothing to pick from, and every type not handled
        // above returns null here.
        if (getContent() == null || getContent().getImages() == null)
            return null;

        NewsFeedItemContentImages images = getContent().getImages();

        // A type missing from this switch, such as a course or a concert ticket, has no default
        // case and ends at the final null.
        switch (getType().toLowerCase()) {
            case ITEM_TYPE_PHOTO:
            case ITEM_TYPE_PHOTO_DONATION:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getLarge() != null) {
                    return images.getLarge().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_VIDEO_DONATION:
            case ITEM_TYPE_VIDEO:
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_AUDIO_TRACK:
                if (images.getPromo() != null) {
                    return images.getPromo().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_DISCUSSION:
            case ITEM_TYPE_ARTICLE:
            case ITEM_TYPE_ARTICLE_DONATION:
            case ITEM_TYPE_COMIC:
            case ITEM_TYPE_TRIVIA:
            case ITEM_TYPE_POLL:
            case ITEM_FEED_MAP:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getBanner() != null) {
                    return images.getBanner().getOriginalUrl();
                }
                break;
            // These four types never reach the final null: when both the thumbnail and the plain
            // image are missing, they return the versioned image, which may itself be null.
            case ITEM_TYPE_MOVIES_EXTRA:
            case ITEM_TYPE_SEASON_EXTRA:
            case ITEM_TYPE_EPISODE:
            case ITEM_TYPE_SEASON:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getImage() != null) {
                    return images.getImage().getOriginalUrl();
                }
                // falls back to the versioned image, like the ad cards
                return images.getVersionedImage();
            case ITEM_TYPE_PRODUCT:
            case ITEM_TYPE_DEALS:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getPromo() != null) {
                    return images.getPromo().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_CLIENT_CHALLENGE:
                // Client challenges prefer the detail image over the badge and skip any URL that
                // TextUtils.isEmpty reports as empty.
                if (images.getDetail() != null && !TextUtils.isEmpty(images.getDetail().getOriginalUrl())) {
                    return images.getDetail().getOriginalUrl();
                } else if (images.getBadge() != null && !TextUtils.isEmpty(images.getBadge().getOriginalUrl())) {
                    return images.getBadge().getOriginalUrl();
                }

                break;
            case ITEM_TYPE_SEASON_EPISODE:
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_SERIES:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getLarge() != null) {
                    return images.getLarge().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_MOVIES:
                if (images.getThumbnail() != null) {
                    return images.getThumbnail().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_REWARD:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getDetailed() != null) {
                    return images.getDetailed().getOriginalUrl();
                }
                break;
            case ITEM_TYPE_SOCIAL_ITEM:
                if (images.getThumbnail() != null && !StringUtils.isBlank(images.getThumbnail().getOriginalUrl())) {
                    return images.getThumbnail().getOriginalUrl();
                } else if (images.getPhoto() != null)
                    return images.getPhoto().getOriginalUrl();
                break;
            // Ad cards read only the versioned image and ignore the thumbnail; images was already
            // checked for null above, so this test always passes here.
            case ITEM_TYPE_ARTICLE_ADS:
            case ITEM_TYPE_PHOTO_ADS:
            case ITEM_TYPE_GIF_ADS:
            case ITEM_TYPE_VIDEO_ADS:
                if (images != null)
                    return images.getVersionedImage();
                break;
        }

        return null;
    }

    /**
     * Decides in a fixed order. A verified user's own published or live-video-chat content is
     * open. A reward always needs coins, even if purchased. A purchased card is open. A guest on a
     * bronze-access card gets the user-level code. After that the access flags decide. Example:
     * coin and VIP access, a user whose level is not listed, no product id, content not unlocked
     * and no VIP gives UNLOCK_TYPE_VIP_OR_COIN (4).
     */
    public int getUnlockType() {
        final MainUser mainUser = AppSession.getInstance().getMainUser();

        // Verification is stored as a string, so only a case-insensitive "true" counts; a blank or
        // any other value keeps the normal checks.
        if (getContent() != null && mainUser != null && !StringUtils.isBlank(mainUser.getVerified()) && mainUser.getVerified().equalsIgnoreCase("true") && (getContent().isSelf_published() || getContent().isLiveVideoChat())) {
            return UNLOCK_TYPE_UNLOCKED;
        }

        // Checked before isPurchased, so a reward card keeps returning the coin code even after
        // the user has bought it.
        if (ITEM_TYPE_REWARD.equals(getType()))
            return UNLOCK_TYPE_COIN;
        if (isPurchased()) {
            return UNLOCK_TYPE_UNLOCKED;
        }
        // The else below runs for everyone who is not a guest on a bronze card, including the case
        // with no signed-in user.
        if (mainUser != null && mainUser.isGuest() && getAccess() != null && getAccess().isBronzeAccess()) {
            return UNLOCK_TYPE_USER_LEVEL;
        }

        else {
            // Filling in an empty access object prevents null dereferences below and is stored on
            // the card, so later calls see it too.
            if (getAccess() == null) {
                setAccess(new NewsFeedItemAccess());
            }
            // When the user's level is already in the card's access list, the branch at the end
            // returns UNLOCK_TYPE_UNLOCKED without looking at coins, VIP or purchases.
            if (mainUser != null && getAccess() != null && !getAccess().contains(mainUser.getLevel())) {
                // Changes the stored access object: once an Android product id exists, coin access
                // is switched off for this and every later call, so the card is offered as a
                // purchase instead of a coin unlock.
                if (!StringUtils.isBlank(getProductId())) {
                    getAccess().setCoin_access(false);
                }
                if (getAccess().isCoinAccess() && getAccess().isVipAccess()) {
                    // Either a past coin unlock or VIP status opens the card, but only if the
                    // user's VIP levels do not lock it; otherwise both options are offered.
                    if ((mainUser.hasUnlockedContent(getId()) || mainUser.isObvoMexVip(getAccess().isLockedForTrialUser())) && !isContentLockedWithAccessLevel(mainUser)) {
                        return UNLOCK_TYPE_UNLOCKED;
                    } else
                        return UNLOCK_TYPE_VIP_OR_COIN;
                } else if (getAccess().isCoinAccess()) {
                    if (mainUser.hasUnlockedContent(getId())) {
                        return UNLOCK_TYPE_UNLOCKED;
                    } else
                        return UNLOCK_TYPE_COIN;
                } else if (getAccess().isVipAccess()) {
                    // Returns a purchase-plus-VIP code in three situations: a non-VIP user with an
                    // Android product id, a user whose VIP levels lock the card with an Android
                    // product id, or a user whose levels lock it with a web product id. In every
                    // case the card must not already be purchased.
                    if (((!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) && !isPurchased() && !TextUtils.isEmpty(getProductId())) || (isContentLockedWithAccessLevel(mainUser) && !isPurchased() && !TextUtils.isEmpty(getProductId()))) || (isContentLockedWithAccessLevel(mainUser) && !isPurchased() && !TextUtils.isEmpty(getWebProductId()))) {
                        // The same situation yields code 7 when the purchase is available in
                        // Android and code 10 otherwise.
                        if (getDigital_purchase_data().isAvailable_in_android()) {
                            return UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP;
                        } else {
                            return UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP;
                        }
                    } else {
                        // More than one access level means a user level can open the card as an
                        // alternative to VIP. Example: a non-VIP user and two access levels give
                        // code 8, while the same user with one level gives code 2 on the next
                        // branch.
                        if (((!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) && getAccess().getAccessLevels().size() > 1) || isContentLockedWithAccessLevel(mainUser)) && getAccess().getAccessLevels().size() > 1) {
                            return UNLOCK_TYPE_VIP_OR_USER_LEVEL;
                        } else if (!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) || isContentLockedWithAccessLevel(mainUser)) {
                            return UNLOCK_TYPE_VIP;
                        } else if (mainUser.isObvoMexVip(getAccess().isLockedForTrialUser())) {
                            AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                        }
                    }
                } else {
                    // With neither coin nor VIP access, an unpurchased card needs an Android
                    // product id or a web-available web product id to be offered for sale. The ||
                    // joins two separate && groups.
                    if (!isPurchased() && getProductId() != null && !getProductId().equals("") ||
                            //For web purchase
                            !isPurchased() && getDigital_purchase_data().isAvailable_in_web() && !TextUtils.isEmpty(getWebProductId())) {
                        if (getDigital_purchase_data().isAvailable_in_android()) {
                            return UNLOCK_TYPE_IN_APP_PURCHASE;
                        } else {
                            return UNLOCK_TYPE_DIGITAL_PURCHASE;
                        }

                    } else {
                        // No purchase option and no access levels leaves nothing to require, so
                        // control reaches the final UNLOCK_TYPE_UNLOCKED.
                        if (getAccess().getAccessLevels().size() > 0) {
                            return UNLOCK_TYPE_USER_LEVEL;
                        }
                    }
                }
            } else {
                return UNLOCK_TYPE_UNLOCKED;
            }
        }
        return UNLOCK_TYPE_UNLOCKED;
    }

    /**
     * Returns false when the user or the card has no VIP levels. Returns true when both have
     * levels but none are shared. When levels are shared, it returns true only for a user in trial
     * with at least one shared level marked lock_for_trial. Example: user levels {A, B} and card
     * levels {C} give true; card levels {B} with B locking trials and a trial user give true; the
     * same user outside trial gives false.
     */
    private boolean isContentLockedWithAccessLevel(final MainUser mainUser) {
        if (mainUser != null && mainUser.getUserVip_levels() != null && mainUser.getUserVip_levels().size() > 0 && getAccess() != null && getAccess().getVip_levels() != null && getAccess().getVip_levels().size() > 0) {
            List<VipLevels> arrayListV = intersection(mainUser.getUserVip_levels(), getAccess().getVip_levels());
            if (arrayListV.size() > 0) {

                if (mainUser.isUserInTrial()) {

                    for (VipLevels vipLevels : arrayListV) {
                        if (vipLevels.isLock_for_trial())
                            return true;
                    }
                    return false;
                }
                return false;
            } else return true;
        } else
            return false;
    }

    /**
     * Keeps the items of list1 in their order, duplicates included, that list2 also contains by
     * equals; the cost grows with the product of the two list sizes.
     */
    public <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<T>();

        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }


    /**
     * Returns true when the local purchased flag is set or the user has unlocked the card's id or
     * any of its Android, iOS or web product ids. With no signed-in user it returns false, even
     * when the local flag is set.
     */
    public boolean isPurchased() {
        final MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null) {
            return (isPurchased || getProductId() != null && mainUser.hasUnlockedContent(getProductId())
                    || getIosProductId() != null && mainUser.hasUnlockedContent(getIosProductId())
                    || mainUser.hasUnlockedContent(getId())
                    || getIosProductId() != null && getDigital_purchase_data().isAvailable_in_ios() && mainUser.hasUnlockedContent(getIosProductId())
                    || getWebProductId() != null && getDigital_purchase_data().isAvailable_in_web() && mainUser.hasUnlockedContent(getWebProductId()));
        }

        return false;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    /**
     * Follows the same order as getUnlockType with three differences: verification comes from the
     * local user record in the data context, the main user is used without a null check, and coin
     * access combined with at least one access level yields UNLOCK_TYPE_COIN_OR_USER_LEVEL (5)
     * instead of the plain coin code.
     */
    public int getUnlockType1() {
        final MainUser mainUser = AppSession.getInstance().getMainUser();
        if (getContent() != null && AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified() != null && AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true") && (getContent().isSelf_published() || getContent().isLiveVideoChat())) {
            return UNLOCK_TYPE_UNLOCKED;
        }

        if (ITEM_TYPE_REWARD.equals(getType()))
            return UNLOCK_TYPE_COIN;
        if (isPurchased()) {
            return UNLOCK_TYPE_UNLOCKED;
        }
        if (mainUser.isGuest() && getAccess() != null && getAccess().isBronzeAccess()) {
            return UNLOCK_TYPE_USER_LEVEL;
        } else {
            if (getAccess() == null) {
                setAccess(new NewsFeedItemAccess());
            }
            if (getAccess() != null && !getAccess().contains(mainUser.getLevel())) {

                if (!StringUtils.isBlank(getProductId())) {
                    getAccess().setCoin_access(false);
                }
                if (getAccess().isCoinAccess() && getAccess().isVipAccess()) {
                    if ((mainUser.hasUnlockedContent(getId()) || mainUser.isObvoMexVip(getAccess().isLockedForTrialUser())) && !isContentLockedWithAccessLevel(mainUser)) {
                        return UNLOCK_TYPE_UNLOCKED;
                    } else
                        return UNLOCK_TYPE_VIP_OR_COIN;
                } else if (getAccess().isCoinAccess() && getAccess().getAccessLevels().size() > 0) {
                    if (mainUser.hasUnlockedContent(getId())) {
                        return UNLOCK_TYPE_UNLOCKED;
                    } else
                        return UNLOCK_TYPE_COIN_OR_USER_LEVEL;
                } else if (getAccess().isCoinAccess()) {
                    if (mainUser.hasUnlockedContent(getId())) {
                        return UNLOCK_TYPE_UNLOCKED;
                    } else
                        return UNLOCK_TYPE_COIN;
                } else if (getAccess().isVipAccess()) {
                    if (((!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) && !isPurchased() && !TextUtils.isEmpty(getProductId())) || (isContentLockedWithAccessLevel(mainUser) && !isPurchased() && !TextUtils.isEmpty(getProductId()))) || (isContentLockedWithAccessLevel(mainUser) && !isPurchased() && !TextUtils.isEmpty(getWebProductId()))) {
                        if (getDigital_purchase_data().isAvailable_in_android()) {
                            return UNLOCK_TYPE_IN_APP_PURCHASE_AND_VIP;
                        } else {
                            return UNLOCK_TYPE_DIGITAL_PURCHASE_AND_VIP;
                        }
                    } else {
                        // Here the access-level count applies to both parts of the condition: a
                        // non-VIP or level-locked user gets code 8 only when more than one access
                        // level exists, and otherwise drops to the plain VIP check below.
                        if ((!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) || isContentLockedWithAccessLevel(mainUser)) && getAccess().getAccessLevels().size() > 1) {
                            return UNLOCK_TYPE_VIP_OR_USER_LEVEL;
                        } else if (!mainUser.isObvoMexVip(getAccess().isLockedForTrialUser()) || isContentLockedWithAccessLevel(mainUser)) {
                            return UNLOCK_TYPE_VIP;
                        } else if (mainUser.isObvoMexVip(getAccess().isLockedForTrialUser())) {
                            AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                        }

                    }
                } else {
                    if (!isPurchased() && getProductId() != null && !getProductId().equals("") ||
                            //For web purchase
                            !isPurchased() && getDigital_purchase_data().isAvailable_in_web() && !TextUtils.isEmpty(getWebProductId())) {
                        if (getDigital_purchase_data().isAvailable_in_android()) {
                            return UNLOCK_TYPE_IN_APP_PURCHASE;
                        } else {
                            return UNLOCK_TYPE_DIGITAL_PURCHASE;
                        }
                    } else {
                        if (getAccess().getAccessLevels().size() > 0) {
                            return UNLOCK_TYPE_USER_LEVEL;
                        }
                    }
                }
            } else {
                return UNLOCK_TYPE_UNLOCKED;
            }
        }
        return UNLOCK_TYPE_UNLOCKED;
    }

    /**
     * With skip-login enabled, a stored like counts even for a guest. Otherwise only a signed-in
     * user who is not a guest can be reported as having liked the card.
     */
    public boolean isLikedBy(String fanId) {
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION && has_liked == 1)
            return true;
        else return isLikedBy();
    }

    /**
     * Reads the server's has_liked value instead of the local likes list, and treats only the
     * value 1 as liked.
     */
    private boolean isLikedBy() {
        MainUser mainUser = AppSession.getInstance().getMainUser();

        if (mainUser != null && !AppSession.getInstance().getMainUser().isGuest())
            return has_liked == 1;
        else return false;

    }

    public AgeBean getAge() {
        return age;
    }

    public GenderBean getGender() {
        return gender;
    }

    /**
     * True when either the age rule or the gender rule restricts the card; a missing rule counts
     * as no restriction.
     */
    public boolean isRestrictedByAgeOrGender() {
        return ((age != null && age.isRestrictedByage()) || (gender != null && gender.isRestrictedByGender()));
    }

    public void setTheme_info(NewsFeedThemeInfo theme_info) {
        this.theme_info = theme_info;
    }

    public int getFeed_image_height() {
        return feed_image_height;
    }

    public void setFeed_image_height(int feed_image_height) {
        this.feed_image_height = feed_image_height;
    }

    public int getFeed_image_width() {
        return feed_image_width;
    }

    public void setFeed_image_width(int feed_image_width) {
        this.feed_image_width = feed_image_width;
    }

    /**
     * Returns null both when there is no purchase data and when the Android id is empty. Callers
     * such as getUnlockType therefore treat an empty id the same as no product. The web and iOS
     * getters below follow the same rule.
     */
    public String getProductId() {
        String product_id = null;

        if (digital_purchase_data != null) {
            if (!TextUtils.isEmpty(digital_purchase_data.getAndroid_product_id())) {
                product_id = digital_purchase_data.getAndroid_product_id();
            }
        } else return null;

        return product_id;
    }

    public String getWebProductId() {
        String product_id = null;

        if (digital_purchase_data != null) {
            if (!TextUtils.isEmpty(digital_purchase_data.getWeb_product_id())) {
                product_id = digital_purchase_data.getWeb_product_id();
            }
        } else return null;

        return product_id;
    }

    public String getIosProductId() {
        String product_id = null;

        if (digital_purchase_data != null) {
            if (!TextUtils.isEmpty(digital_purchase_data.getIos_product_id())) {
                product_id = digital_purchase_data.getIos_product_id();
            }
        } else return null;

        return product_id;
    }

    public CustomSku getSku() {
        return sku;
    }

    public void setSku(CustomSku sku) {
        this.sku = sku;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    public String getSingleVideoTitle() {
        return singleVideoTitle;
    }

    public void setSingleVideoTitle(String singleVideoTitle) {
        this.singleVideoTitle = singleVideoTitle;
    }

    public void setSingleVideoThumbUrl(String singleVideoThumbUrl) {
        this.singleVideoThumbUrl = singleVideoThumbUrl;
    }

    public String getSingleVideoThumbUrl() {
        return singleVideoThumbUrl;
    }

    public boolean isSingleVideoItem() {
        return isSingleVideoItem;
    }

    public void setSingleVideoItem(boolean singleVideoItem) {
        isSingleVideoItem = singleVideoItem;
    }

    public String getSingleVideoTopic() {
        return singleVideoTopic;
    }

    public void setSingleVideoTopic(String singleVideoTopic) {
        this.singleVideoTopic = singleVideoTopic;
    }

    public void setSingleVideoThumb(Bitmap singleVideoThumb) {
        this.singleVideoThumb = singleVideoThumb;
    }

    public Bitmap getSingleVideoThumb() {
        return singleVideoThumb;
    }

    /**
     * Clamps at zero: a count of 3 decreased by 5 gives -2, which becomes 0.
     */
    public void decreaseTotalComments(int decrementValue) {
        this.totalComments -= decrementValue;
        if (totalComments < 0)
            totalComments = 0;
    }


    public void setContent(NewsFeedItemContent content) {
        this.content = content;
    }

    public void setAccess(NewsFeedItemAccess access) {
        this.access = access;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setGender(GenderBean gender) {
        this.gender = gender;
    }

    public void setAge(AgeBean age) {
        this.age = age;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public void setOverlay(boolean overlay) {
        isOverlay = overlay;
    }

    /**
     * Child card type 1 marks an album here; getTypeForClevertap and getAftyDiscussionImageUrl
     * also test the same value 1, for galleries and cover images.
     */
    public boolean isAudioAlbum() {
        return content != null && content.getChild_card_type() == 1;
    }

    public boolean isAudioPlaylist() {
        return content != null && content.getChild_card_type() == 2;
    }

    public void setDownloadedDate(String downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    /**
     * Appends the size directly after the date with no separator, so any spacing has to be part of
     * the values; a null size adds nothing.
     */
    public String getDownloadedDate() {
        return downloadedDate + (downloadedSize == null ? "" : downloadedSize);
    }

    public int getHas_liked() {
        return has_liked;
    }

    public void setHas_liked(int has_liked) {
        this.has_liked = has_liked;
    }

    /**
     * Uses the same guest-settings rule as getTotalComments: the stored count is replaced by 0
     * whenever isShow_like() is true.
     */
    public int getLikes_count() {
        if (AppDelegate.getInstance().getObvomexClient().getGuestUserSettings() != null && AppDelegate.getInstance().getObvomexClient().getGuestUserSettings().isShow_like()) {
            return 0;
        } else {
            return likes_count;
        }
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * Changes only the raw counter; has_liked and the likes list are kept separately.
     */
    public void increaseLikeCount() {
        this.likes_count++;
    }
    public void decreaseLikeCount() {
        this.likes_count--;
    }

    /**
     * <p>Sets downloaded offline file size.</p>
     * <p>The value will be appended with any other offline details that is
     * to be displayed on view.</p>
     *
     * @see NewsFeedItem#getDownloadedDate()
     *
     * @param downloadedSize     The file size
     */
    public void setDownloadedSize(String downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public Date getEndDate() {
        return ConversionHelper.parseObvomexDate(end_date);
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public VrLink getVr_linking_card() {
        return vr_linking_card;
    }


    /**
     * Any missing value counts as false, so images are shown unblurred unless the server asks for
     * blurring.
     */
    public boolean isShowBlurImage() {
        if (blur_image_when_locked != null)
            return blur_image_when_locked;
        return false;
    }

    /**
     * Prints only part of the state; fields such as slug, access rules and sale details are left
     * out.
     */
    @Override
    public String toString() {
        return "NewsFeedItem{" +
                "_id='" + _id + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", access=" + access +
                ", start_date='" + start_date + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", theme_info=" + theme_info +
                ", carousel_info=" + carousel_info +
                ", feed_image_height=" + feed_image_height +
                ", feed_image_width=" + feed_image_width +
                ", gender=" + gender +
                ", age=" + age +
                ", digital_purchase=" + digital_purchase_data +
                ", location=" + location +
                ", device=" + device +
                ", end_date='" + end_date + '\'' +
                ", countries=" + countries +
                ", aftyDiscussionId='" + aftyDiscussionId + '\'' +
                ", likes=" + likes +
                ", totalComments=" + totalComments +
                ", playableUrl='" + playableUrl + '\'' +
                ", urlNotFound=" + urlNotFound +
                ", sku=" + sku +
                ", isRewarded=" + isRewarded +
                ", singleVideoTitle='" + singleVideoTitle + '\'' +
                ", singleVideoThumbUrl='" + singleVideoThumbUrl + '\'' +
                ", isSingleVideoItem=" + isSingleVideoItem +
                ", singleVideoTopic='" + singleVideoTopic + '\'' +
                ", singleVideoThumb=" + singleVideoThumb +
                ", isOverlay=" + isOverlay +
                ", audioToken=" + audioToken +
                ", waveformToken=" + waveformToken +
                ", largeImgToken=" + largeImgToken +
                ", thumbImageToken=" + thumbImageToken +
                ", isExistingFile=" + isExistingFile +
                ", isLargeImagePrepared=" + isLargeImagePrepared +
                ", isWaveformPrepared=" + isWaveformPrepared +
                ", isThumbImagePrepared=" + isThumbImagePrepared +
                ", downloadedDate='" + downloadedDate + '\'' +
                ", likes_count=" + likes_count +
                ", has_liked=" + has_liked +
                ", downloadedSize='" + downloadedSize + '\'' +
                ", percent=" + percent +
                ", isDownloading=" + isDownloading +
                '}';
    }

    /**
     * A card without theme info never matches, whatever topic id is passed.
     */
    public boolean isOfSameFeedTopic(int topicId) {
        return theme_info != null && theme_info.getId() == topicId;
    }

    public ArrayList<GroupItem> getForum_groups() {
        return forum_groups;
    }

    public CleverTapMetaValue getClevertap_meta_tags() {
        return clevertap_metatags;
    }

    public int getPositionOfVideoPlayedonVizbee() {
        return positionOfVideoPlayedonVizbee;
    }

    public void setPositionOfVideoPlayedonVizbee(int positionOfVideoPlayedonVizbee) {
        this.positionOfVideoPlayedonVizbee = positionOfVideoPlayedonVizbee;
    }


    public DealDetailBean getDealDetailBean() {
        return dealDetailBean;
    }

    public void setDealDetailBean(DealDetailBean dealDetailBean) {
        this.dealDetailBean = dealDetailBean;
    }

    /**
     * Orders by ascending store distance, and on equal distances by start date with the later date
     * first. Example: distances 2 and 5 give -1, so the first card sorts ahead; two cards at
     * distance 3 starting on different days put the later start first.
     */
    @Override
    public int compareTo(NewsFeedItem o) {
        if (this.content.getDistancefromStore() == o.getContent().getDistancefromStore())
            return o.getStartDate().compareTo(this.getStartDate());
        else if (this.getContent().getDistancefromStore() > o.getContent().getDistancefromStore())
            return 1;
        else
            return -1;
    }


    /**
     * Trims the caption first, so a caption of only spaces hides the button.
     */
    public boolean shouldShowLearnMoreButton() {
        return !TextUtils.isEmpty(this.content.getCaption().trim());
    }

    public boolean isDoRefreshImages() {
        return doRefreshImages;
    }

    public void setDoRefreshImages(boolean doRefreshImages) {
        this.doRefreshImages = doRefreshImages;
    }

    /**
     * Also treats a blank type as an ad card, and those cards get the ad handling in
     * handleAdCardClick.
     */
    public boolean isAdCard() {
        if (StringUtils.isBlank(type))
            return true;

        if (isArticleAd(type))
            return true;
        if (isVideoAd(type))
            return true;
        if (isGIFAd(type))
            return true;
        if (isPhotoAd(type))
            return true;

        return false;
    }

    /**
     * Lowercases both sides, so any letter case of the advertisement type matches; the three
     * checks below work the same way.
     */
    private boolean isArticleAd(String type) {
        return type.toLowerCase().equals(ITEM_TYPE_ARTICLE_ADS.toLowerCase());
    }

    private boolean isVideoAd(String type) {
        return type.toLowerCase().equals(ITEM_TYPE_VIDEO_ADS.toLowerCase());
    }

    private boolean isGIFAd(String type) {
        return type.toLowerCase().equals(ITEM_TYPE_GIF_ADS.toLowerCase());
    }

    private boolean isPhotoAd(String type) {
        return type.toLowerCase().equals(ITEM_TYPE_PHOTO_ADS.toLowerCase());
    }

    /**
     * Returns false only for the comment, favorite, like, like-count and card-menu ids. Every
     * other view id returns true, and so does a null activity, where nothing is done. Media,
     * advertiser and call-to-action taps record an ad interaction first and then open the matching
     * screen.
     */
    public boolean handleAdCardClick(ParentBaseActivity activity, View view) {

        if (activity == null)
            return true;

        switch (view.getId()) {
            case R.id.ivImage:
            case R.id.ivImage_thumb:
            case R.id.ivVideoPlayerState:
            case R.id.video_layout:
                // The interaction is recorded before the content opens; the record is sent on its
                // own thread, so the screen change does not wait for it.
                postFeedAdInteractionEvent();
                actionOnContentLayout(activity);
                return true;

            case R.id.ivUserPicture:
            case R.id.ivUserPictureSquare:
            case R.id.tvUserName:
            case R.id.tvUserLevel:
            case R.id.user_title_layout:
                postFeedAdInteractionEvent();
                ApplicationPager.openAdvertiserProfile(activity, this);
                return true;

            case R.id.tv_comment:
            case R.id.ivFavorite:
            case R.id.ivComment:
            case R.id.ivLike:
            case R.id.like_count_bar_layout:
            case R.id.ivCardActionMenu:
                return false;

            case R.id.articleLayout:
            case R.id.btnCallToAction:
                postFeedAdInteractionEvent();
                ApplicationPager.openArticle(activity, this);
                return true;

            // The photo, video and GIF call-to-action buttons open the card's link through
            // AppUtils, while the article button above opens the in-app article screen.
            case R.id.btnCallToActionPhoto:
            case R.id.btnCallToActionVideo:
            case R.id.btnCallToActionGIF:
                postFeedAdInteractionEvent();
                AppUtils.openUrlOnCtaClick(activity, this);
                return true;

            // Ids not listed are treated as handled without any action or analytics call.
            default:
                return true;
        }
    }

    /**
     * Runs the analytics post on a new thread so the network call stays off the thread that
     * handled the tap. The content id is turned into a string and sent in a one-element list under
     * the "interaction" label.
     */
    private void postFeedAdInteractionEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> objectIds = new ArrayList<>();
                objectIds.add(content.getId() + "");
                RestContext.postFeedAdsAnalytics(objectIds, "interaction");
            }
        }).start();
    }

    private void actionOnContentLayout(ParentBaseActivity activity) {
        // Only photo, video and article ad types do anything here; a GIF ad records its
        // interaction in handleAdCardClick but opens nothing.
        switch (type.toLowerCase()) {
            case ITEM_TYPE_PHOTO_ADS:
                ApplicationPager.launchPhotoViewer(activity, this);
                break;
            case ITEM_TYPE_VIDEO_ADS:
                // The wait dialog is shown before playVideo is called, so the user sees progress
                // while the video is prepared.
                activity.showProgressDialog(R.string.dialog_msg_wait);
                AppUtils.playVideo(NewsFeedItem.this, activity, null, null);
                break;
            case ITEM_TYPE_ARTICLE_ADS:
                ApplicationPager.openArticle(activity, this);
                break;
        }
    }

    public boolean isExclude_from_main_feed() {
        return exclude_from_main_feed;
    }

    public String getLive_broadcast_url() {
        return live_broadcast_url;
    }

    public void setLive_broadcast_url(String live_broadcast_url) {
        this.live_broadcast_url = live_broadcast_url;
    }

    public boolean isDisplayToGuest() {
        return displayToGuest;
    }

    public void setDisplayToGuest(boolean displayToGuest) {
        this.displayToGuest = displayToGuest;
    }

    public boolean isDisplayToVip() {
        return displayToVip;
    }

    public void setDisplayToVip(boolean displayToVip) {
        this.displayToVip = displayToVip;
    }

    public boolean isDisplayToRegistered() {
        return displayToRegistered;
    }

    public void setDisplayToRegistered(boolean displayToRegistered) {
        this.displayToRegistered = displayToRegistered;
    }

    public AtomicBoolean getIsViewMoreExpanded() {
        return isViewMoreExpanded;
    }

    public void setIsViewMoreExpanded(AtomicBoolean isViewMoreExpanded) {
        this.isViewMoreExpanded = isViewMoreExpanded;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isSelfCreated() {
        return isSelfCreated;
    }

    public void setSelfCreated(boolean selfCreated) {
        isSelfCreated = selfCreated;
    }

    private LikeType likeType = LikeType.LIKE;

    /**
     * Restores LIKE whenever the field is null, for example after setLikeType(null), so callers
     * never receive null.
     */
    public LikeType getLikeType() {
        if (likeType == null)
            likeType = LikeType.LIKE;
        return likeType;
    }

    public void setLikeType(LikeType likeType) {
        this.likeType = likeType;
    }

    public void setLikeFrequency(LikeFrequency likeFrequency) {
        this.likeFrequency = likeFrequency;
    }

    /**
     * Like getLikedByUsers, it creates and stores a new value on first use, so later calls return
     * the same object.
     */
    public LikeFrequency getLikeFrequency() {
        if (likeFrequency == null)
            likeFrequency = new LikeFrequency();
        return likeFrequency;
    }

    public ArrayList<User> getLikedByUsers() {
        if (likedByUsers == null)
            likedByUsers = new ArrayList<>();
        return likedByUsers;
    }

    public void setLikedByUsers(ArrayList<User> likedByUsers) {
        this.likedByUsers = likedByUsers;
    }


    public Integer getScheduleBuilderItemId() {
        return scheduleBuilderItemId;
    }

    public void setScheduleBuilderItemId(Integer scheduleBuilderItemId) {
        this.scheduleBuilderItemId = scheduleBuilderItemId;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getRaised_amount() {
        return raised_amount;
    }

    public void setRaised_amount(String raised_amount) {
        this.raised_amount = raised_amount;
    }

    public int getDonors_count() {
        return donors_count;
    }

    public void setDonors_count(int donors_count) {
        this.donors_count = donors_count;
    }

    public List<CustomArticleRows> getCustom_article_rows() {
        return custom_article_rows;
    }

    public void setCustom_article_rows(List<CustomArticleRows> custom_article_rows) {
        this.custom_article_rows = custom_article_rows;
    }

    /**
     * Static access to the discussion type value for code that has no card instance.
     */
    public static String getItemTypeDiscussion() {
        return ITEM_TYPE_DISCUSSION;
    }


    /**
     * Returns the same field as getId.
     */
    public String get_id() {
        return _id;
    }
}
