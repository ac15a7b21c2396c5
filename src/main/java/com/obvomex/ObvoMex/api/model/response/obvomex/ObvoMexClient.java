package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.PortfolioSetting;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;

/**
 * The community's settings for its app.
 */
public class ObvoMexClient extends Response {

    public static final APIParsingModule<ObvoMexClient> PARSER = new APIParsingModule<ObvoMexClient>() {
        @Override
        public final ObvoMexClient parse(RequestType type, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, ObvoMexClient.class);
        }
    };

    String app_theme_color;
    String fan_wall_name;
    boolean fan_wall_toggle;
    boolean enable_feed_sub_topic;
    boolean show_linked_account_in_settings;
    String vr_alert_icon;
    String vr_alert_description;
    Ecommerce ecommerce;
    PurchaseHistory purchase_history;

    public String getAppThemeColor() {
        return app_theme_color;
    }

    public String getFanWallName() {
        return fan_wall_name;
    }

    public boolean isFan_wall_toggle() {
        return fan_wall_toggle;
    }

    public boolean isEnableFeedSubTopic() {
        return enable_feed_sub_topic;
    }

    public boolean isShowLinkedAccountInSettings() {
        return show_linked_account_in_settings;
    }

    public String getVr_alert_icon() {
        return vr_alert_icon;
    }

    public String getVr_alert_description() {
        return vr_alert_description;
    }

    public Ecommerce getEcommerce() {
        return ecommerce;
    }

    public PurchaseHistory getPurchaseHistory() {
        return purchase_history;
    }

    public static class Ecommerce {
        boolean use_digital_wallet;

        public boolean isUseDigitalWallet() {
            return use_digital_wallet;
        }
    }

    public static class PurchaseHistory {
        boolean enable_purchase_history;

        public boolean isEnable_purchase_history() {
            return enable_purchase_history;
        }
    }

    SubscriptionControlBean subscription_controls;

    public SubscriptionControlBean getSubscription_controls() {
        return subscription_controls;
    }

    String app_background_color;
    int internal_content_color;
    boolean coins_disabled;

    public String getAppBackgroundColor() {
        return app_background_color;
    }

    /** The colours of article pages: 0 white on black, 1 black on white, 2 white on dark grey, 3 white on grey. */
    public int getInternal_content_color() {
        return internal_content_color;
    }

    public boolean isCoinsDisabled() {
        return coins_disabled;
    }

    String home_screen_type;

    /** Whether home shows its cards as a mosaic (a grid) rather than a list. */
    public boolean isMosaicHomeScreen() {
        return "mosaic".equals(home_screen_type);
    }

    GuestUserSettings guest_user_settings;
    boolean first_name_last_name_required;

    public GuestUserSettings getGuestUserSettings() {
        return guest_user_settings;
    }

    public boolean isFirstNameLastNameRequired() {
        return first_name_last_name_required;
    }

    /** What a guest may do on cards. */
    public static class GuestUserSettings {
        boolean show_comment;
        boolean show_like;

        public boolean isShow_comment() {
            return show_comment;
        }

        public boolean isShow_like() {
            return show_like;
        }
    }

    long forum_video_upload_limit;
    PortfolioSetting portfolio_setting;
    String community_base_url;
    String share_description;

    /** The subject of shared emails, when the community sets one. */
    public String getShare_description() {
        return share_description;
    }

    /** The largest forum video, in MB; 0 when not set. */
    public long getForumVideoUploadLimit() {
        return forum_video_upload_limit;
    }

    public PortfolioSetting getPortfolio_setting() {
        return portfolio_setting;
    }

    public String getCommunity_base_url() {
        return community_base_url;
    }

    boolean enable_near_me_users;
    boolean show_near_me_users_distance;
    boolean show_user_ft_redirection_lock_icon;
    boolean user_profile_only_for_vip;
    boolean new_subscription_enabled;
    boolean show_user_location;
    String comm_members_filter_selected_option;

    /** Members can be listed by their distance from the user. */
    public boolean isEnableNearMeUsers() {
        return enable_near_me_users;
    }

    public boolean isShowNearMeUsersDistance() {
        return show_near_me_users_distance;
    }

    /** A member whose profile leads to a locked feed topic shows a lock. */
    public boolean isShowUserFtRedirectionLockIcon() {
        return show_user_ft_redirection_lock_icon;
    }

    /** Only VIP members may open other members' profiles. */
    public boolean isUserProfileOnlyForVip() {
        return user_profile_only_for_vip;
    }

    public boolean isNewSubscriptionEnabled() {
        return new_subscription_enabled;
    }

    public boolean isShowUserLocation() {
        return show_user_location;
    }

    /** How the members screen lists them first: "alphabetical", "suggested" or "location". */
    public String getCommMembersFilterSelectedOption() {
        return comm_members_filter_selected_option == null ? "suggested" : comm_members_filter_selected_option;
    }

    AppleLoginSettings apple_login_settings;
    boolean facebook_login_enabled;
    String feed_name;
    String forum_name;

    /** Sign in with Apple: the app's service id and redirect URL; null where the community doesn't offer it. */
    public AppleLoginSettings getAppleLoginSettings() {
        return apple_login_settings;
    }

    /** Whether the sign-in form offers Facebook, through the server's web hook. */
    public boolean isFacebookLoginEnabled() {
        return facebook_login_enabled;
    }

    public String getFeed_name() {
        return feed_name;
    }

    public String getForum_name() {
        return forum_name;
    }

    public static class AppleLoginSettings {
        String login_key_id;
        String redirect_url;

        public String getLoginKeyId() {
            return login_key_id;
        }

        public String getRedirectUrl() {
            return redirect_url;
        }
    }

    boolean gender_firewall;

    /** Members may follow only members of their own gender. */
    public boolean isGender_firewall() {
        return gender_firewall;
    }

    ScheduleBuilderTheme schedule_builder_theme;

    /** The colours of the schedule screens. */
    public ScheduleBuilderTheme getScheduleBuilderTheme() {
        return schedule_builder_theme;
    }

    boolean enable_google_pay;
    String google_pay_merchant_id;

    /** Whether donations may be paid with Google Pay (with the merchant id below). */
    public boolean isEnable_google_pay() {
        return enable_google_pay;
    }

    public String getGoogle_pay_merchant_id() {
        return google_pay_merchant_id;
    }

    java.util.ArrayList<com.obvomex.ObvoMex.overlays.OverlayOrBgBean> overlays;

    /** The overlays and backgrounds members may put on their photos and videos. */
    public java.util.ArrayList<com.obvomex.ObvoMex.overlays.OverlayOrBgBean> getOverlays() {
        return overlays;
    }

    boolean improvised_likes;
    String content_bar_bg_color;
    String link_preview_bg_color;
    String link_preview_text_color;

    /** Posts show a bar of who liked them. */
    public boolean isImprovisedLikes() {
        return improvised_likes;
    }

    public String getContent_bar_bg_color() {
        return content_bar_bg_color;
    }

    public String getLink_preview_bg_color() {
        return link_preview_bg_color;
    }

    public String getLink_preview_text_color() {
        return link_preview_text_color;
    }

    boolean share_fb_forum;
    boolean share_twitter_forum;
    RegistrationControlsBean registration_controls;
    CoinEarnedBean coin_earned;

    /** Whether a new forum post may also be shared on Facebook, and on Twitter. */
    public boolean isShare_fb_forum() {
        return share_fb_forum;
    }

    public boolean isShare_twitter_forum() {
        return share_twitter_forum;
    }

    public RegistrationControlsBean getRegistration_controls() {
        return registration_controls == null ? new RegistrationControlsBean() : registration_controls;
    }

    /** The coins members earn for their actions; null when the community rewards none. */
    public CoinEarnedBean getCoin_earned() {
        return coin_earned;
    }
}
