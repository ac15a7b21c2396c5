/*
 * Holds one news feed item's content as Gson reads it from the server's JSON, and exposes most
 * fields through plain getters and setters. Some getters derive values instead. Numeric strings
 * are parsed leniently with 0 as the fallback, blank text becomes an empty string, and dates are
 * parsed from their stored strings on every call. Audio URL, duration and duration text switch to
 * premium variants when the session's main user is VIP and a premium URL is present, and
 * getAudioFileUrl also seeds tempUrl. Playback, progress, expiry and distance state are set by
 * client code through setters, and getDisplayDistance turns the stored distance into display text.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Images;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsFeedItemContent extends Response {

    public static final String NETWORK_TWITTER = "twitter";
    /**
     * Boxed Integer so isVREnabled can compare it with the boxed vr_player through equals. A
     * vr_player value of 1 turns VR on, but only when video_player is absent.
     */
    private static final Integer TYPE_VR_ENABLED = 1;

    /**
     * Both getId() and get_id() return this field. It is separate from id below, which only
     * getID() and setID() read and write, so callers must pick the accessor that matches the key
     * they expect.
     */
    @Expose
    private long _id;

    /**
     * Read and written only through getID() and setID(). Note the capital letters, which
     * distinguish them from getId().
     */
    @Expose
    private long id;

    @Expose
    private String name;

    @Expose
    private String description;

    @Expose
    private String caption;

    @Expose
    private String url;

    @Expose
    private String network;

    @Expose
    private String from;

    @Expose
    private String action;

    /**
     * Kept as the raw server string. getPostedAt() converts it with
     * ConversionHelper.parseObvomexDate on each call, so repeated calls parse it again.
     */
    @Expose
    private String posted_at;

    /**
     * Returned by getImages() and replaced by setImages(). This is a different object from
     * images1, which getContentImages() returns.
     */
    @Expose
    private NewsFeedItemContentImages images;

    @Expose
    private String image;

    /**
     * Server sends this as text. getSize() converts it to a long and falls back to 0 when it
     * cannot.
     */
    @Expose
    private String size;

    @Expose
    private String premium_size;

    @Expose
    private String title;

    @Expose
    private List<String> tags;

    @Expose
    private String itunes_url;

    @Expose
    private String google_play_url;

    @Expose
    private int play_count;

    @Expose
    private NewsFeedItemInstantReward instant_reward;

    @Expose
    private int challenge_id;

    /**
     * Text value. getTotal_points() converts it to a double, treating blank or unparsable text as
     * 0.
     */
    @Expose
    private String total_points;

    @Expose
    private double point_value;

    @Expose
    private String call_to_action;

    @Expose
    private int redeption_count;

    @Expose
    private NewsFeedItem card;

    private Images images1;


    /**
     * Duration text returned by getAudioFileDuration() on the non-premium path. Only
     * setAudioFileDuration() assigns it here.
     */
    private String audioFileDuration;

    /**
     * Regular track duration. getDuration() returns it unless the premium conditions select
     * premium_duration.
     */
    @Expose
    private int duration;

    /**
     * Used by getDuration() and getAudioFileDuration() when the main user is VIP and
     * remote_premium_audio_url is not blank.
     */
    @Expose
    private int premium_duration;

    @Expose
    private String price;

    @Expose
    private double point_cost;

    /**
     * returns chat type. If it is 1 then consider it as live broadcast, otherwise it is normal broadcast
     */
    @Expose
    private int chat_type;

    /**
     * Any failure in parseLong gives 0, including null, blank or decimal text. So 0 means both
     * "zero" and "unknown". For example, "2048" gives 2048, but "2.5" gives 0 because parseLong
     * rejects decimals.
     */
    public long getSize() {
        try {
            return Long.parseLong(size);
        } catch (Exception e) {
            return 0;
        }
    }

    @Expose
    private LocationObject location;

    @Expose
    private VipDiscountInfo vip_discount_info;

    /**
     * Same lenient parsing as getSize(). A missing or malformed premium_size yields 0 rather than
     * an exception.
     */
    public long getPremium_size() {
        try {
            return Long.parseLong(premium_size);
        } catch (Exception e) {
            return 0;
        }
    }

    @Expose
    private boolean status;

    @Expose
    private String virtual_prize_url;

    @Expose
    private String audio_file_processing;

    @Expose
    private boolean active;

    @Expose
    private boolean self_published;

    @Expose
    private String rating;

    @Expose
    private String category;

    @Expose
    private String product_type;

    @Expose
    private String release_date;

    /**
     * getExpiration() reads this as display text and getExpiryDate() reads it as a Date. Both
     * treat an empty or null value as having no expiry.
     */
    @Expose
    private String expiration_at;

    @Expose
    private int distance_measurement;

    @Expose
    private int child_card_type;

    @Expose
    private String card_image;

    @Expose
    private boolean allow_user_multiple_donation;

    /**
     * Mapped from the JSON key live_through. Gson converts the JSON string to a BroadcastTypeEnum
     * constant by its name or by the constant's own serialized name.
     */
    @SerializedName("live_through")
    private BroadcastTypeEnum broadcastType;

    @SerializedName("broadcast_device")
    private String broadcastDevice;


    @Expose
    private int series_id;

    @Expose
    private String header_text_color;

    @Expose
    private String header_background_color;

    @Expose
    private String text_color;

    @Expose
    private String background_color;

    @Expose
    private List<CoverPhotoBean> cover_images;

    @Expose
    private String gallery_header_title;

    @Expose
    private String grid_button_pressed_color;

    @Expose
    private int gallery_images_count;

    @Expose
    private long movie_id;

    @Expose
    private String list_seperator_color;

    /**
     * Boxed so that an absent key stays null. isVREnabled consults it only when video_player is
     * null.
     */
    @Expose
    private Integer vr_player;

    @Expose
    private String embed_code;

    @Expose
    private boolean live_chat_created;

    @Expose
    private String fsd_short_url;

    @Expose
    private String follow_up_ext_button_label;

    @Expose
    private String follow_up_ext_url;

    @Expose
    private boolean allow_ad_followup;

    @Expose
    private int total_quantity_available;

    @Expose
    private int quantity_available;

    @Expose
    private int max_redemption_per_user;

    @Expose
    private String follow_up_message_description;

    @Expose
    private String follow_up_message_title;

    @Expose
    private String redeem_button_text;

    @Expose
    private String initial_message_title;

    @Expose
    private String initial_message_description;

    /**
     * Boxed so that absence can be told apart from false. display_quantity_available() treats null
     * as true.
     */
    @Expose
    private Boolean display_quantity_available;

    @Expose
    private String youtube_watch_id;

    @Expose
    private boolean enable_live_streaming;

    @Expose
    private boolean enable_live_commenting;

    @Expose
    private String message_bubble_color;

    @Expose
    private String message_text_color;

    @Expose
    private boolean vr_photo;

    @Expose
    private String stereoscopic_url;

    /**
     * Client-side flag, set only through setIsGeneratedFromApp(). It is not read from any JSON key
     * declared here.
     */
    private boolean isGeneratedFromApp;

    @Expose
    private String cta_button_text;

    @Expose
    private String cta_button_url;

    @Expose
    private Advertiser advertiser;

    @Expose
    private boolean open_externally_on_android;

    @Expose
    private boolean secret_required;

    @Expose
    private boolean enable_sponsored;

    @Expose
    private String sponsored_text;

    @Expose
    private boolean use_external_browser;

    @Expose
    private String button_type;

    @Expose
    private String external_link_url;

    @Expose
    private boolean enable_suggestion;

    @Expose
    private AlbumInfo album;

    @Expose
    private String share_url;

    @SerializedName("enable_gift_option")
    private boolean enable_gift_option;

    @SerializedName("sale_start_time")
    @Expose
    private String sale_start_time;


    @SerializedName("enable_sale_time")
    @Expose
    private boolean enable_sale_time;

    @SerializedName("sale_end_time")
    @Expose
    private String sale_end_time;

    @Expose
    private String sub_heading_color;

    @Expose
    private String heading_color;

    @Expose
    private String description_color;

    @Expose
    private String short_description_color;

    @Expose
    private boolean allow_guest_user_to_donate;

    @Expose
    private boolean enable_crowdfunding;

    @Expose
    private String amount_to_be_raised;

    /**
     * Preset amounts for crowdfunding, passed through unchanged by the getter and setter.
     */
    @Expose
    private List<Double> fixed_amounts;

    @Expose
    private String deal_expired_text;

    /**
     * Raw date text. getDonation_end_date() returns null for blank values and otherwise parses the
     * text.
     */
    @Expose
    private String donation_end_date;

    @Expose
    private boolean is_sold_out;

    @Expose
    private String sold_out_text;

    @Expose
    private boolean use_restricted_internal_browser;

    @Expose
    private String live_video_chat_url;

    @Expose
    private boolean enable_question_button;

    @Expose
    private boolean is_out_of_stock;

    @Expose
    private String live_question_email;

    @Expose
    private boolean enable_pinch_in_pinch_out_icon;

    @Expose
    private boolean is_new_banner_enabled;

    @Expose
    private int number_of_views;

    @Expose
    private String new_banner_image;

    @Expose
    private int season_id;

    @SerializedName("brightcove_asset_id")
    private String brightCoveAssetId;

    @Expose
    private String tamm_series_uuid;

    @Expose
    private String tamm_season_uuid;

    @Expose
    private boolean display_promo_image;

    @Expose
    private boolean display_image_full_view;

    @Expose
    private String episode_number;

    @Expose
    private String custom_url;

    @Expose
    private String ic_title;

    @Expose
    private String ic_background_color;

    @Expose
    private String ic_text_color;

    /**
     * -1 marks "no option chosen". With that value, getIndexOfChoosenPollOptionId() returns -1
     * unless some option's id is itself -1.
     */
    private long choosen_poll_option_id = -1;

    @Expose
    private String gif;

    @Expose
    private List<PollsOptionContent> options;

    /**
     * Boxed so that a missing key stays null. When present, its value alone decides isVREnabled()
     * and vr_player is ignored.
     */
    @Expose
    private Boolean video_player;

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public long getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(long movie_id) {
        this.movie_id = movie_id;
    }

    public String getLock_overlay_text() {
        return lock_overlay_text;
    }

    private String lock_overlay_text;

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public float getVariant_max_price() {
        return variant_max_price;
    }

    @Expose
    private float variant_max_price;

    public float getVariant_min_price() {
        return variant_min_price;
    }

    @Expose
    private float variant_min_price;

    public VipDiscountInfo getVip_discount_info() {
        return vip_discount_info;
    }

    public String getSale_start_time() {
        return sale_start_time;
    }

    public void setSale_start_time(String sale_start_time) {
        this.sale_start_time = sale_start_time;
    }

    public boolean isEnable_sale_time() {
        return enable_sale_time;
    }

    public void setEnable_sale_time(boolean enable_sale_time) {
        this.enable_sale_time = enable_sale_time;
    }

    public boolean isEnable_gift_option() {
        return enable_gift_option;
    }

    public void setEnable_gift_option(boolean enable_gift_option) {
        this.enable_gift_option = enable_gift_option;
    }

    public String getProductType() {
        return product_type;
    }

    public void setProductType(String product_type) {
        this.product_type = product_type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean is_new_banner_enabled() {
        return is_new_banner_enabled;
    }

    public void setIs_new_banner_enabled(boolean is_new_banner_enabled) {
        this.is_new_banner_enabled = is_new_banner_enabled;
    }

    public int getNumber_of_views() {
        return number_of_views;
    }

    public void setNumber_of_views(int number_of_views) {
        this.number_of_views = number_of_views;
    }

    public String getNew_banner_image() {
        return new_banner_image;
    }

    public void setNew_banner_image(String new_banner_image) {
        this.new_banner_image = new_banner_image;
    }

    public boolean isIs_out_of_stock() {
        return is_out_of_stock;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public BroadcastTypeEnum getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(BroadcastTypeEnum broadcastType) {
        this.broadcastType = broadcastType;
    }

    public String getBroadcastDevice() {
        return broadcastDevice;
    }

    public void setBroadcastDevice(String broadcastDevice) {
        this.broadcastDevice = broadcastDevice;
    }

    public String getBrightCoveAssetId() {
        return brightCoveAssetId;
    }

    public void setBrightCoveAssetId(String brightCoveAssetId) {
        this.brightCoveAssetId = brightCoveAssetId;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public String getTamm_series_uuid() {
        return tamm_series_uuid;
    }

    public void setTamm_series_uuid(String tamm_series_uuid) {
        this.tamm_series_uuid = tamm_series_uuid;
    }

    public String getTamm_season_uuid() {
        return tamm_season_uuid;
    }

    public void setTamm_season_uuid(String tamm_season_uuid) {
        this.tamm_season_uuid = tamm_season_uuid;
    }

    public boolean isDisplay_promo_image() {
        return display_promo_image;
    }

    public void setDisplay_promo_image(boolean display_promo_image) {
        this.display_promo_image = display_promo_image;
    }

    public boolean isDisplay_image_full_view() {
        return display_image_full_view;
    }

    public void setDisplay_image_full_view(boolean display_image_full_view) {
        this.display_image_full_view = display_image_full_view;
    }

    public NewsFeedItem getCard() {
        return card;
    }

    public void setCard(NewsFeedItem card) {
        this.card = card;
    }

    public boolean isUse_external_browser() {
        return use_external_browser;
    }

    public void setUse_external_browser(boolean use_external_browser) {
        this.use_external_browser = use_external_browser;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public String getExternal_link_url() {
        return external_link_url;
    }

    public void setExternal_link_url(String external_link_url) {
        this.external_link_url = external_link_url;
    }

    public boolean isEnable_suggestion() {
        return enable_suggestion;
    }

    public void setEnable_suggestion(boolean enable_suggestion) {
        this.enable_suggestion = enable_suggestion;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public String getIc_title() {
        return ic_title;
    }

    public String getIc_background_color() {
        return ic_background_color;
    }

    public String getIc_text_color() {
        return ic_text_color;
    }

    public long getChoosen_poll_option_id() {
        return choosen_poll_option_id;
    }

    public void setChoosen_poll_option_id(long choosen_poll_option_id) {
        this.choosen_poll_option_id = choosen_poll_option_id;
    }

    public String getGif() {
        return gif;
    }

    public List<PollsOptionContent> getOptions() {
        return options;
    }

    public boolean isAllow_ad_followup() {
        return allow_ad_followup;
    }

    public boolean isActive() {
        return active;
    }

    public String getImage() {
        return image;
    }

    /**
     * Blank text short-circuits to 0 before parsing. Otherwise Double.valueOf is tried and any
     * exception also gives 0. For example, "12.5" gives 12.5, "abc" gives 0, and null gives 0.
     */
    public double getTotal_points() {
        if (StringUtils.isBlank(total_points)) {
            return 0;
        } else {
            try {
                return Double.valueOf(total_points);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public long getId() {
        return _id;
    }

    /**
     * Never returns null, so callers can use the result without a null check. A null title becomes
     * "".
     */
    public String getTitle() {
        if (title == null) {
            return "";
        } else {
            return title;
        }
    }

    /**
     * Null or empty captions are returned unchanged, so null can still come back. Otherwise
     * newlines become <br /> tags before HTML parsing. Without that step, Html.fromHtml would fold
     * raw newlines into spaces. toString() then drops all markup and returns plain text. For
     * example, "Hi\n<b>you</b>" becomes "Hi<br /><b>you</b>" and then "Hi\nyou".
     */
    public String getCaption() {
        if (TextUtils.isEmpty(caption)) {
            return caption;
        } else {
            String formatedCaption = caption.replace("\n", "<br />");

            // FROM_HTML_MODE_LEGACY is 0, so the combined flags equal FROM_HTML_MODE_COMPACT.
            // Before API 24 the one-argument fromHtml is the only form available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                return Html.fromHtml(formatedCaption, Html.FROM_HTML_MODE_LEGACY
                        | Html.FROM_HTML_MODE_COMPACT).toString();
            }

            return Html.fromHtml(formatedCaption).toString();
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getNetwork() {
        return network;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Blank or null action is normalised to "", so callers never receive null from this getter.
     */
    public String getAction() {
        if (StringUtils.isBlank(action)) {
            return "";
        } else {
            return action;
        }
    }

    /**
     * Parses posted_at anew on every call. How an unparsable value comes back is decided by
     * ConversionHelper.
     */
    public Date getPostedAt() {
        return ConversionHelper.parseObvomexDate(posted_at);
    }

    public void setPosted_at(String posted_at) {
        this.posted_at = posted_at;
    }


    public NewsFeedItemContentImages getImages() {
        return images;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Offline, the regular URL is returned even for VIP users, and the session is not consulted.
     * Online, a VIP main user with a non-blank premium URL gets the premium URL. Every path also
     * calls setTempUrl. Because that setter only fills an empty tempUrl, the first call, or a
     * "content" value already in the JSON, fixes tempUrl for good.
     */
    public String getAudioFileUrl() {
        if (!AppDelegate.getInstance().isOnline()) {
            setTempUrl(remote_audio_url);
            return remote_audio_url;
        }
        MainUser mainUser = AppSession.getInstance().getMainUser();

        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            setTempUrl(remote_premium_audio_url);
            return remote_premium_audio_url;
        } else {
            setTempUrl(remote_audio_url);
            return remote_audio_url;
        }
    }

    public String getAudioFileProcessing() {
        return audio_file_processing;
    }

    public String getItunesUrl() {
        return itunes_url;
    }

    public String getGooglePlayUrl() {
        return google_play_url;
    }

    public int getPlayCount() {
        return play_count;
    }

    public String getPrice() {
        return price;
    }

    public double getPointValue() {
        return point_value;
    }

    public int getChallengeId() {
        return challenge_id;
    }

    public NewsFeedItemInstantReward getInstantReward() {
        return instant_reward;
    }

    public double getPointCost() {
        return point_cost;
    }

    public int getRedemptionCount() {
        return redeption_count;
    }

    public String getVirtualPrizeUrl() {
        return virtual_prize_url;
    }

    public String getCallToAction() {
        return call_to_action;
    }

    public String getAlert_description() {
        return alert_description;
    }

    public String getAlert_button_title() {
        return alert_button_title;
    }

    @Expose
    private String alert_description;
    @Expose
    private String alert_button_title;

    public String getInternalContent() {
        return internal_content;
    }

    @Expose
    private String internal_content;


    /**
     * Linear scan that compares each option's id with choosen_poll_option_id and returns the first
     * matching position. options must not be null. For example, ids [11, 42, 7] with a chosen id
     * of 42 give 1, and a chosen id of 5 gives -1.
     */
    public int getIndexOfChoosenPollOptionId() {
        for (int index = 0; index < options.size(); index++) {
            if (choosen_poll_option_id == options.get(index).get_id()) {
                return index;
            }

        }
        return -1;
    }

    /**
     * Client-side media state, written through the chaining setter setRunningMediaState().
     */
    private boolean runningMediaState;

    public int getChild_card_type() {
        return child_card_type;
    }

    public void setChild_card_type(int child_card_type) {
        this.child_card_type = child_card_type;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    /**
     * Applies the same VIP and premium-URL test as getDuration(). On the premium path it turns
     * premium_duration into text, so 245 becomes "245". Otherwise it returns audioFileDuration,
     * which may be null. Unlike getAudioFileUrl, this choice does not depend on connectivity.
     */
    public String getAudioFileDuration() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            return premium_duration + "";
        } else {
            return audioFileDuration;
        }
    }

    public void setAudioFileDuration(String audioFileDuration) {
        this.audioFileDuration = audioFileDuration;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isLive_chat_created() {
        return live_chat_created;
    }

    public void setLive_chat_created(boolean live_chat_created) {
        this.live_chat_created = live_chat_created;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelf_published() {
        return self_published;
    }

    public void setSelf_published(boolean self_published) {
        this.self_published = self_published;
    }

    /**
     * Filled from the JSON key "content". Afterwards setTempUrl() can only fill it while it is
     * still null.
     */
    @SerializedName("content")
    @Expose
    private String tempUrl;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Client-side playback flag, exposed through isPlaying() and setPlaying().
     */
    private boolean isPlaying;

    public List<CoverPhotoBean> getCover_images() {
        return cover_images;
    }

    public String getHeader_text_color() {
        return header_text_color;
    }

    public String getHeader_background_color() {
        return header_background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getGallery_header_title() {
        return gallery_header_title;
    }

    public String getGrid_button_pressed_color() {
        return grid_button_pressed_color;
    }

    public int getGallery_images_count() {
        return gallery_images_count;
    }

    public String getList_seperator_color() {
        return list_seperator_color;
    }

    /**
     * A non-null video_player decides the result on its own. Otherwise vr_player must equal 1. For
     * example, video_player false with vr_player 1 gives false; null with 1 gives true; null with
     * null gives false.
     */
    public boolean isVREnabled() {
        if (video_player != null) {
            return video_player;
        }
        return vr_player != null && vr_player.equals(TYPE_VR_ENABLED);
    }

    public Integer getVr_player() {
        return vr_player;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public int getTotal_quantity_available() {
        return total_quantity_available;
    }

    public int getQuantity_available() {
        return quantity_available;
    }

    public String getFollow_up_ext_button_label() {
        return follow_up_ext_button_label;
    }

    public String getFollow_up_ext_url() {
        return follow_up_ext_url;
    }

    public int getMax_redemption_per_user() {
        return max_redemption_per_user;
    }

    public String getFollow_up_message_description() {
        return follow_up_message_description;
    }

    public String getFollow_up_message_title() {
        return follow_up_message_title;
    }

    public String getRedeem_button_text() {
        return redeem_button_text;
    }

    public String getInitial_message_title() {
        return initial_message_title;
    }

    public String getInitial_message_description() {
        return initial_message_description;
    }

    /**
     * Changes only this local copy and has no lower bound, so a count of 0 becomes -1.
     */
    public void decreaseQuantity_availableByOne() {
        quantity_available--;
    }

    /**
     * Defaults to showing the quantity when the server omits the flag.
     */
    public Boolean display_quantity_available() {
        return display_quantity_available != null ? display_quantity_available : true;
    }

    /**
     * A missing cap becomes 0.
     */
    public int getParticipation_cap() {
        return participation_cap != null ? participation_cap : 0;
    }

    /**
     * Both null and 0 are turned into -1, and any other value passes through. For example, 3 gives
     * 3 and 0 gives -1.
     */
    public int getPer_user_daily_participation_cap() {

        return per_user_daily_participation_cap != null && per_user_daily_participation_cap != 0 ? per_user_daily_participation_cap : -1;
    }

    /**
     * A missing per-user cap defaults to 1 participation.
     */
    public int getPer_user_participation_cap() {
        return per_user_participation_cap != null ? per_user_participation_cap : 1;
    }


    public String getYoutube_watch_id() {
        return youtube_watch_id;
    }

    public void setYoutube_watch_id(String youtube_watch_id) {
        this.youtube_watch_id = youtube_watch_id;
    }

    public boolean isEnable_live_streaming() {
        return enable_live_streaming;
    }

    public boolean isLive_commentingEnable() {
        return enable_live_commenting;
    }

    public void setEnable_live_streaming(boolean enable_live_streaming) {
        this.enable_live_streaming = enable_live_streaming;
    }

    public String getFsd_short_url() {
        return fsd_short_url;
    }

    public String getMessage_bubble_color() {
        return message_bubble_color;
    }

    public String getMessage_text_color() {
        return message_text_color;
    }

    public boolean isVr_photo() {
        return vr_photo;
    }

    public void setVr_photo(boolean vr_photo) {
        this.vr_photo = vr_photo;
    }

    public String getStereoscopic_url() {
        return stereoscopic_url;
    }

    public void setStereoscopic_url(String stereoscopic_url) {
        this.stereoscopic_url = stereoscopic_url;
    }

    /**
     * True only when a reward object exists and its URL is not blank. A reward without a URL
     * counts as disabled.
     */
    public boolean isInstantRewardEnable() {
        return instant_reward != null && !StringUtils.isBlank(instant_reward.getInstantRewardUrl());
    }

    public boolean isLiveVideoChat() {
        // use this parameter to identify the content type
        // if 1 consider it as live broadcast otherwise normal broadcast
        return chat_type == 1;
    }

    /**
     * Writes the 1 or 0 encoding that isLiveVideoChat() reads back. true stores 1 and false stores
     * 0.
     */
    public void setIsLiveVideo(boolean isLiveVideoChat) {
        this.chat_type = isLiveVideoChat ? 1 : 0;
    }

    public void setIsGeneratedFromApp(boolean isGeneratedFromApp) {
        this.isGeneratedFromApp = isGeneratedFromApp;
    }

    public boolean isGeneratedFromApp() {
        return isGeneratedFromApp;
    }

    public String getCta_button_text() {
        return cta_button_text;
    }

    public void setCta_button_text(String cta_button_text) {
        this.cta_button_text = cta_button_text;
    }

    public String getCta_button_url() {
        return cta_button_url;
    }

    public void setCta_button_url(String cta_button_url) {
        this.cta_button_url = cta_button_url;
    }

    public boolean isOpen_externally_on_android() {
        return open_externally_on_android;
    }

    public void setOpen_externally_on_android(boolean open_externally_on_android) {
        this.open_externally_on_android = open_externally_on_android;
    }

    public String getAap_description() {
        return aap_description;
    }

    @Expose
    private String aap_description;

    public String getAap_large_image() {
        return aap_large_image;
    }

    public String getRelease_date() {
        return release_date;
    }

    /**
     * Integer counterpart of getAudioFileDuration() with the same selection rule. For example, a
     * VIP user with a premium URL, premium_duration 300 and duration 60 gets 300. A non-VIP user,
     * or one with a blank premium URL, gets 60.
     */
    public int getDuration() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        if (mainUser != null && mainUser.isObvoMexVip() && !StringUtils.isBlank(remote_premium_audio_url)) {
            return premium_duration;
        } else {
            return duration;
        }
    }

    @Expose
    private String aap_large_image;

    public AlbumInfo getAlbum() {
        return album;
    }

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }

    /**
     * Writes the same URL to both the regular and the premium field, so VIP and non-VIP users
     * resolve to it alike. It does not touch tempUrl, which keeps whatever value it already holds.
     */
    public void setAudioFileUrl(String audioFileUrl) {
        this.remote_audio_url = audioFileUrl;
        this.remote_premium_audio_url = audioFileUrl;
    }

    public int getActive_audio_tracks_count() {
        return active_audio_tracks_count;
    }

    public void setActive_audio_tracks_count(int active_audio_tracks_count) {
        this.active_audio_tracks_count = active_audio_tracks_count;
    }

    /**
     * Count of active audio tracks, passed through unchanged by its getter and setter.
     */
    @Expose
    private int active_audio_tracks_count;

    @Expose
    private String remote_audio_url;

    @Expose
    private String remote_premium_audio_url;

    private long progressTimeChanged;

    public long getProgressTimeChanged() {
        return progressTimeChanged;
    }

    public NewsFeedItemContent setProgressTimeChanged(long progressTimeChanged) {
        this.progressTimeChanged = progressTimeChanged;
        return this;
    }

    public boolean isRunningMediaState() {
        return runningMediaState;
    }

    public NewsFeedItemContent setRunningMediaState(boolean runningMediaState) {
        this.runningMediaState = runningMediaState;
        return this;
    }

    public long getProgressMaxTime() {
        return progressMaxTime;
    }

    public NewsFeedItemContent setProgressMaxTime(long progressMaxTime) {
        this.progressMaxTime = progressMaxTime;
        return this;
    }

    /**
     * Upper bound paired with progressTimeChanged. It is set through the chaining setter
     * setProgressMaxTime().
     */
    private long progressMaxTime;

    public NewsFeedItemContent setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    /**
     * Returns the same _id as getId(), but as the partner of the chaining setter set_id().
     */
    public long get_id() {
        return _id;
    }

    public NewsFeedItemContent set_id(long _id) {
        this._id = _id;
        return this;
    }

    public void setImages(NewsFeedItemContentImages images) {
        this.images = images;
    }

    public Images getContentImages() {
        return images1;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    /**
     * Stores the argument only while tempUrl is null, so the first non-null value sticks and later
     * calls are ignored. Passing null leaves the slot open. getAudioFileUrl relies on this to
     * avoid overwriting a URL that is already set.
     */
    public NewsFeedItemContent setTempUrl(String tempUrl) {
        if (this.tempUrl == null) {
            this.tempUrl = tempUrl;
        }
        return this;
    }

    public ArrayList<NewsFeedItem> getSuggestions() {
        return suggestions;
    }


    public void setSuggestions(ArrayList<NewsFeedItem> suggestions) {
        this.suggestions = suggestions;
    }

    @Expose
    private ArrayList<NewsFeedItem> suggestions;

    public String getArticle_promo_image() {
        return article_promo_image;
    }

    public void setArticle_promo_image(String article_promo_image) {
        this.article_promo_image = article_promo_image;
    }

    @Expose
    private String article_promo_image;

    /**
     * Client-side buffering flag, read through isBufering() and written through setIsBuffering().
     */
    private boolean isBuffering = false;

    public boolean isBufering() {
        return isBuffering;
    }

    public void setIsBuffering(boolean isBuffering) {
        this.isBuffering = isBuffering;
    }

    /**
     * This and the two caps below are boxed so their getters can substitute defaults when the JSON
     * omits them.
     */
    @Expose
    private Integer participation_cap;

    @Expose
    private Integer per_user_daily_participation_cap;

    @Expose
    private Integer per_user_participation_cap;

    public String getShare_url() {
        return share_url;
    }

    /**
     * Writes the same expired field as setExpired(). Either setter changes what isDealExpired()
     * returns.
     */
    public void setDealExpired(boolean isExpired) {
        this.expired = isExpired;
    }

    public String getSale_end_time() {
        return sale_end_time;
    }

    public void setSale_end_time(String sale_end_time) {
        this.sale_end_time = sale_end_time;
    }

    /**
     * Blank or null text returns null without calling the parser. Otherwise the result is whatever
     * ConversionHelper.parseObvomexDate produces.
     */
    public Date getDonation_end_date() {
        Date updatedDonationEndDate = null;

        if (!StringUtils.isBlank(donation_end_date)) {
            updatedDonationEndDate = ConversionHelper.parseObvomexDate(donation_end_date);
        }
        return updatedDonationEndDate;
    }

    public void setDonation_end_date(String donation_end_date) {
        this.donation_end_date = donation_end_date;
    }

    public boolean isAllow_guest_user_to_donate() {
        return allow_guest_user_to_donate;
    }

    public void setAllow_guest_user_to_donate(boolean allow_guest_user_to_donate) {
        this.allow_guest_user_to_donate = allow_guest_user_to_donate;
    }

    public boolean isAllow_user_multiple_donation() {
        return allow_user_multiple_donation;
    }

    public void setAllow_user_multiple_donation(boolean allow_user_multiple_donation) {
        this.allow_user_multiple_donation = allow_user_multiple_donation;
    }

    public boolean isEnable_crowdfunding() {
        return enable_crowdfunding;
    }

    public void setEnable_crowdfunding(boolean enable_crowdfunding) {
        this.enable_crowdfunding = enable_crowdfunding;
    }

    public String getAmount_to_be_raised() {
        return amount_to_be_raised;
    }

    public void setAmount_to_be_raised(String amount_to_be_raised) {
        this.amount_to_be_raised = amount_to_be_raised;
    }

    public List<Double> getFixed_amounts() {
        return fixed_amounts;
    }

    public void setFixed_amounts(List<Double> fixed_amounts) {
        this.fixed_amounts = fixed_amounts;
    }

    public String getDeal_expired_text() {
        return deal_expired_text;
    }

    public int getDistance_measurement() {
        return distance_measurement;
    }

    /**
     * Returns expiration_at reformatted as abbreviated month, two-digit day and four-digit year.
     * Empty or null input gives an empty string. So does text that OBVOMEX_DATE_FORMAT cannot
     * parse, and that failure is also logged.
     */
    public String getExpiration() {
        String expirationDate = "";
        if (!TextUtils.isEmpty(expiration_at)) {

            try {
                Date date = DateUtils.OBVOMEX_DATE_FORMAT.parse(expiration_at);
                // Built without a Locale, so the month abbreviation follows the device's default
                // locale. getDisplayDistance, by contrast, formats its number with Locale.US.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                expirationDate = sdf.format(date);
            } catch (ParseException e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
        return expirationDate;
    }

    /**
     * Empty or null expiration_at gives null. Otherwise the value is parsed by ConversionHelper,
     * not by the DateUtils format that getExpiration() uses.
     */
    public Date getExpiryDate() {
        if (!TextUtils.isEmpty(expiration_at)) {
            return ConversionHelper.parseObvomexDate(expiration_at);
        } else {
            return null;
        }
    }

    public String getOnline_text() {
        return online_text;
    }

    public LocationObject getLocation() {
        return location;
    }

    private boolean expired;

    @Expose
    private int layout;

    @Expose
    private int layout_type;

    @Expose
    private String banner_title;

    @Expose
    private String banner_image;

    @Expose
    private String banner_sub_title;

    @Expose
    private String title_color;

    @Expose
    private String sub_title_color;

    @Expose
    private String footer_color;

    @Expose
    private String custom_template_bg_color;

    @Expose
    private String footer;

    @Expose
    private String banner_title_color;

    @Expose
    private String banner_sub_title_color;

    @Expose
    private String online_text;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public String getBanner_sub_title() {
        return banner_sub_title;
    }

    public void setBanner_sub_title(String banner_sub_title) {
        this.banner_sub_title = banner_sub_title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getSub_title_color() {
        return sub_title_color;
    }

    public void setSub_title_color(String sub_title_color) {
        this.sub_title_color = sub_title_color;
    }

    public String getHeading_color() {
        return heading_color;
    }

    public void setHeading_color(String heading_color) {
        this.heading_color = heading_color;
    }

    public String getSub_heading_color() {
        return sub_heading_color;
    }

    public void setSub_heading_color(String sub_heading_color) {
        this.sub_heading_color = sub_heading_color;
    }

    public String getDescription_color() {
        return description_color;
    }

    public void setDescription_color(String description_color) {
        this.description_color = description_color;
    }

    public String getShort_description_color() {
        return short_description_color;
    }

    public void setShort_description_color(String short_description_color) {
        this.short_description_color = short_description_color;
    }

    public String getBanner_title_color() {
        return banner_title_color;
    }

    public void setBanner_title_color(String banner_title_color) {
        this.banner_title_color = banner_title_color;
    }

    public String getBanner_sub_title_color() {
        return banner_sub_title_color;
    }

    public void setBanner_sub_title_color(String banner_sub_title_color) {
        this.banner_sub_title_color = banner_sub_title_color;
    }

    public String getFooter_color() {
        return footer_color;
    }

    public void setFooter_color(String footer_color) {
        this.footer_color = footer_color;
    }

    public String getCustom_template_bg_color() {
        return custom_template_bg_color;
    }

    public void setCustom_template_bg_color(String custom_template_bg_color) {
        this.custom_template_bg_color = custom_template_bg_color;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * deal_type 1 marks an online deal and isStoreDeal() checks for 0. Any other value makes both
     * predicates false.
     */
    public boolean isOnlineDeal() {
        return deal_type == 1;
    }

    /**
     * Read only by isOnlineDeal(), isStoreDeal() and, through isOnlineDeal(), by
     * getDisplayDistance().
     */
    @Expose
    private int deal_type;

    public double getDistancefromStore() {
        return distancefromStore;
    }

    public void setDistancefromStore(double distancefromStore) {
        this.distancefromStore = distancefromStore;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing NewsFeedItemContent. It
     * holds a deal's store position, address and geo-validation settings.
     */
    public class LocationObject extends Response {
        @Expose
        private double lat;

        @Expose
        private double lng;

        @Expose
        private String address;

        @Expose
        private String store_name;

        @Expose
        private boolean geo_location_validator;

        @Expose
        private double radius;

        @Expose
        private String geo_location_msg;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        /**
         * Counts a coordinate of exactly 0 as missing. A store at lat 51.5, lng 0.0 therefore
         * reports false.
         */
        public boolean isLatLongAvailable() {
            return lat != 0 && lng != 0;
        }

        public String getAddress() {
            return address;
        }

        public String getStore_name() {
            return store_name;
        }

        public boolean isGeo_location_validator() {
            return geo_location_validator;
        }

        public double getRadius() {
            return radius;
        }

        public String getGeo_location_msg() {
            return geo_location_msg;
        }
    }

    /**
     * Distance in metres, given the divisors used in getDisplayDistance. It is set only through
     * setDistancefromStore(). Negative values and Double.MAX_VALUE are treated as unknown.
     */
    private double distancefromStore;

    /**
     * Online deals return online_text directly, which may be null. Unknown distances give "". A
     * null context falls back to the application context. The number is always formatted with two
     * decimals in Locale.US, then inserted with the unit into the display_distance_text resource.
     */
    public String getDisplayDistance(Context context) {
        if (isOnlineDeal()){
            return online_text;
        }
        if (distancefromStore < 0 || distancefromStore >= Double.MAX_VALUE) {
            return "";
        }
        context = context == null ? AppDelegate.getAppContext() : context;
        String distanceUnit = context.getString(R.string.miles_text);
        double distance;
        // A measurement of 1 selects kilometres with the unlocalised label "Km". For example, 1500
        // m gives "1.50" Km. Any other value selects miles at 1609 m each, so 3218 m gives "2.00"
        // with the miles_text label.
        if (distance_measurement == 1) {
            distanceUnit = "Km";
            distance = distancefromStore / 1000;
        } else {
            distance = distancefromStore / 1609;

            // The singular label appears only when distancefromStore is exactly 1609. 1610 m
            // formats as "1.00" yet keeps the plural label, and 1600 m gives "0.99".
            if (distance == 1) {
                distanceUnit = context.getString(R.string.mile_text);
            }
        }
        return context.getString(R.string.display_distance_text,
                String.format(Locale.US, "%.2f", distance), distanceUnit);
    }

    /**
     * deal_type 0 marks a store deal. isOnlineDeal() is its counterpart for 1.
     */
    public boolean isStoreDeal() {
        return deal_type == 0;
    }

    public boolean isDealExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isEnableSponsored() {
        return enable_sponsored;
    }

    public String getSponsored_text() {
        return sponsored_text;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public boolean isSecret_required() {
        return secret_required;
    }

    public boolean isIs_sold_out() {
        return is_sold_out;
    }

    public void setIs_sold_out(boolean is_sold_out) {
        this.is_sold_out = is_sold_out;
    }

    public String getSold_out_text() {
        return sold_out_text;
    }

    public boolean isUse_restricted_internal_browser() {
        return use_restricted_internal_browser;
    }

    public String getLive_video_chat_url() {
        return live_video_chat_url;
    }

    public void setLive_video_chat_url(String live_video_chat_url) {
        this.live_video_chat_url = live_video_chat_url;
    }

    public boolean isEnable_question_button() {
        return enable_question_button;
    }

    /**
     * Returns enable_pinch_in_pinch_out_icon under a shorter name. It has no setter here.
     */
    public boolean showPinchIcon() {
        return enable_pinch_in_pinch_out_icon;
    }

    public String getLive_question_email() {
        return live_question_email;
    }
}
