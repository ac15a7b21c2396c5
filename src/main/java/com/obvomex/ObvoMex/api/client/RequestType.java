/*
 * Lists the server's calls. APIClient takes a constant's method for the Volley request, fills its
 * path with String.format from the request's path ids, and lets its parser build the Response, on
 * failure too. Constants built with two arguments use the generic Response.PARSER. Because the
 * ordinals matter, adding, removing or moving a constant above
 * GetObvoMexHomeScreenFeedListOptimized shifts the ordinals named above.
 */
package com.obvomex.ObvoMex.api.client;

import com.android.volley.Request.Method;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.DeviceSettings;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.MapModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleItemModel;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;

/**
 * Every call of the app's server: its HTTP method, its path (path ids fill the %s) and the parser of its
 * answer. Each "Optimized" type is the CDN-cached twin of the one before it. OptimizationHelper singles out
 * the ordinals 11, 17, 25 and 41, the cached types that carry no community id, so the order is fixed.
 */
public enum RequestType {
    /**
     * The two members of a plain and Optimized pair differ only in path: the twin reads under
     * v1/cached and mostly takes the community id as its single path id, while the plain type
     * usually takes none.
     */
    GetOverLays(Method.GET, "v1/overlays"),
    GetOverLaysOptimized(Method.GET, "v1/cached/communities/%s/overlays"),
    GetSwags(Method.GET, "v1/swags"),
    GetSwagsOptimized(Method.GET, "v1/cached/communities/%s/swags"),
    GetCommunity(Method.GET, "v1/communities/%s", Community.PARSER),
    GetCommunityOptimized(Method.GET, "v1/cached/communities/%s", Community.PARSER),
    GetObvoMexNewsFeeds(Method.GET, "v1/news_feeds", NewsFeedItem.PARSER_OF_ARRAY),
    GetObvoMexNewsFeedsOptimized(Method.GET, "v1/cached/communities/%s/news_feeds", NewsFeedItem.PARSER_OF_ARRAY),
    GetAapGenres(Method.GET, "v1/genres"),
    GetAapGenresOptimized(Method.GET, "v1/cached/communities/%s/genres"),
    GetStaticPages(Method.GET, "v1/static_pages", StaticPagesResponse.PARSER),
    /**
     * Unlike most twins, this cached path has no %s, so no community id enters its URL. The
     * force-update, CTA-row and home-screen twins are built the same way.
     */
    GetStaticPagesOptimized(Method.GET, "v1/cached/static_pages", StaticPagesResponse.PARSER),
    GetObvoMexFeedFilters(Method.GET, "v1/feed_filters"),
    GetObvoMexFeedFiltersOptimized(Method.GET, "v1/cached/communities/%s/feed_filters"),
    GetObvoMexClient(Method.GET, "v1/communities/%s/client", ObvoMexClient.PARSER),
    GetObvoMexClientOptimized(Method.GET, "v1/cached/communities/%s/client", ObvoMexClient.PARSER),
    GetForceUpdateData(Method.GET, "v1/force_update"),
    GetForceUpdateDataOptimized(Method.GET, "v1/cached/force_update"),
    GetObvoMexFeaturedFeedList(Method.GET, "v1/featured_feeds", FeaturedFeedsMain.PARSER),
    GetObvoMexFeaturedFeedListOptimized(Method.GET, "v1/cached/communities/%s/featured_feeds", FeaturedFeedsMain.PARSER),
    /**
     * Two %s, filled in order: path ids ("u1", "c9") give v1/users/u1/unlocked_contents/c9.
     */
    UnlockContent(Method.POST, "v1/users/%s/unlocked_contents/%s"),
    UpdateGroup(Method.PUT, "v1/groups/%s", Group.PARSER),
    PutInvite(Method.PUT, "v1/groups/%s/invite_code"),
    PutGroup(Method.POST, "v1/groups", Group.PARSER),
    GetCTARowData(Method.GET, "v1/cta_rows"),
    GetCTARowDataOptimized(Method.GET, "v1/cached/cta_rows"),
    PutWallMessage(Method.POST, "v1/wall_messages"),
    GetDeviceSettings(Method.GET, "v1/device_settings", DeviceSettings.PARSER),
    UpdateDeviceSettings(Method.PUT, "v1/device_settings", DeviceSettings.PARSER),
    /**
     * Shares its path with GetUser and differs only in method. FollowUser/UnfollowUser and the
     * three membership calls pair up the same way.
     */
    UpdateUser(Method.PUT, "v1/users/%s", MainUser.PARSER),
    GetMyForumGroup(Method.GET, "v1/users/%s/forum_groups", GroupItem.PARSER_OF_ARRAY),
    FollowUser(Method.POST, "v1/users/%s/follow"),
    UnfollowUser(Method.DELETE, "v1/users/%s/follow"),
    SearchUsers(Method.GET, "v1/users", MainUser.PARSER_OF_ARRAY),
    /**
     * Login and Logout both address v1/oauth/token: the POST parses an OAuthAccessToken, while the
     * DELETE gets the generic Response.
     */
    Login(Method.POST, "v1/oauth/token", OAuthAccessToken.PARSER),
    /**
     * The user path with "me" in place of an id. AppDelegate.startSession sends it first, and a
     * 401 answer there clears the stored token.
     */
    GetMe(Method.GET, "v1/users/me", MainUser.PARSER),
    GetUser(Method.GET, "v1/users/%s", MainUser.PARSER),
    Logout(Method.DELETE, "v1/oauth/token"),
    DeleteAccount(Method.DELETE, "v1/users/me"),
    GetGroups(Method.GET, "v1/groups", com.obvomex.ObvoMex.api.model.response.Group.PARSER_OF_ARRAY),
    GetObvoMexHomeScreenFeedList(Method.GET, "v1/home_screen", NewsFeedItem.PARSER_OF_ARRAY),
    GetObvoMexHomeScreenFeedListOptimized(Method.GET, "v1/cached/home_screen", NewsFeedItem.PARSER_OF_ARRAY),
    GetFeedTopics(Method.GET, "v1/feed_topics"),
    GetForumGroup(Method.GET, "v1/forum_groups/%s", GroupItem.PARSER),
    PostFeedAdsAnalytics(Method.POST, "v1/feed_ads_analytics"),
    /**
     * No %s: the path names the signed-in user as "me", so whatever changes the balance travels in
     * the body or query.
     */
    UpdateCoinBalance(Method.POST, "v1/users/me/coins"),
    GetUsersByLocation(Method.GET, "v1/users/near_me", MainUserListAlphaIndex.PARSER),
    AppleLogin(Method.POST, "v1/oauth/apple", OAuthAccessToken.PARSER),
    GetAvailableGroups(Method.GET, "v1/available_groups", GroupItem.PARSER_OF_ARRAY),
    /**
     * POSTs to the same path that GetMyForumGroup reads, and both parse a list of GroupItem.
     */
    JoinGroups(Method.POST, "v1/users/%s/forum_groups", GroupItem.PARSER_OF_ARRAY),
    GetGroupMembership(Method.GET, "v1/forum_groups/%s/membership", GroupItem.PARSER),
    JoinGroup(Method.POST, "v1/forum_groups/%s/membership", GroupItem.PARSER),
    LeaveGroup(Method.DELETE, "v1/forum_groups/%s/membership", GroupItem.PARSER),
    GetForumGroupMembers(Method.GET, "v1/forum_groups/%s/members", MainUser.PARSER_OF_ARRAY),
    GetLikeUsers(Method.GET, "v1/likes/%s", com.obvomex.ObvoMex.api.model.LikeUser.PARSER_OF_ARRAY),
    GetScheduleBuilder(Method.GET, "v1/schedule_builders/%s", ScheduleModel.PARSER),
    GetScheduleMaps(Method.GET, "v1/schedule_builders/%s/maps", MapModel.PARSER_OF_ARRAY),
    GetScheduleItems(Method.GET, "v1/schedule_builders/%s/schedule_items", ScheduleItemModel.PARSER_OF_ARRAY),
    SavePaymentCard(Method.POST, "v1/payment_cards", AddCardResponse.PARSER),
    MakeDonationPayment(Method.POST, "v1/donations"),
    /**
     * The only v3 path; with no parser of its own, its answer stays a generic Response.
     */
    GetPortfolioPost(Method.GET, "v3/portfolio_posts/%s"),
    GetGroup(Method.GET, "v1/groups/%s", Group.PARSER),
    LikeGroup(Method.POST, "v1/groups/%s/like", com.obvomex.ObvoMex.api.model.response.Group.PARSER),
    UnlikeGroup(Method.DELETE, "v1/groups/%s/like", com.obvomex.ObvoMex.api.model.response.Group.PARSER),
    GetDirectMessage(Method.GET, "v1/direct_messages/%s", Directmessage.PARSER),
    GetGroupMessages(Method.GET, "v1/groups/%s/messages"),
    UploadGroupAttachments(Method.POST, "v1/groups/%s/uploads", Group.PARSER),
    UpdateOverlayCount(Method.POST, "v1/overlays/%s/uses"),
    ChangeUploadStatus(Method.PUT, "v1/uploads/%s"),
    GetDiscussionMessage(Method.GET, "v1/messages/%s", com.obvomex.ObvoMex.api.model.response.Message.PARSER),
    GetWallMessage(Method.GET, "v1/wall_messages/%s", com.obvomex.ObvoMex.api.model.response.WallMessage.PARSER),
    GetInteraction(Method.GET, "v1/interactions/%s"),
    GetSingleItem(Method.GET, "v1/feed_items/%s", com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard.PARSER),
    /**
     * The last constant; calls appended after it leave every earlier ordinal unchanged.
     */
    GetMentionSuggestions(Method.GET, "v1/mention_suggestions", com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse.PARSER_OF_ARRAY);

    /**
     * A Volley Request.Method code such as Method.GET, passed as-is to the Request constructor.
     */
    private final int method;
    /**
     * A String.format pattern relative to the host. APIClient prefixes API_HOST_URL and a slash,
     * so a leading slash here would double it.
     */
    private final String path;
    /**
     * Decides which Response subclass comes back. APIClient hands it on as a plain Response, so
     * callers cast it, as startSession does with MainUser.
     */
    private final APIParsingModule<? extends Response> parser;

    /**
     * Types without a parser of their own fall back to Response.PARSER.
     */
    RequestType(int method, String path) {
        this(method, path, Response.PARSER);
    }

    RequestType(int method, String path, APIParsingModule<? extends Response> parser) {
        this.method = method;
        this.path = path;
        this.parser = parser;
    }

    public int getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public APIParsingModule<? extends Response> getParser() {
        return parser;
    }
}
