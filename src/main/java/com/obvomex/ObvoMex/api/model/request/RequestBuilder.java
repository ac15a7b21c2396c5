package com.obvomex.ObvoMex.api.model.request;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;

import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The builders of the app's requests.
 */
public class RequestBuilder {

    public static APIRequest.Builder getBuilder() {
        return new APIRequest.Builder();
    }

    public static UserBuilder getUserBuilder() {
        return new UserBuilder();
    }

    public static DeviseSettingsBuilder getDeviseSettingsBuilder() {
        return new DeviseSettingsBuilder();
    }

    public static FeedAdsAnalyticsBuilder getFeedAdsAnalyticsBuilder() {
        return new FeedAdsAnalyticsBuilder();
    }

    public static CoinBuilder getCoinBuilder() {
        return new CoinBuilder();
    }

    public static PaymentBuilder getPaymentBuilder() {
        return new PaymentBuilder();
    }

    public static LoginBuilder getLoginBuilder() {
        return new LoginBuilder();
    }

    public static AppleLoginBuilder getAppleLoginBuilder() {
        return new AppleLoginBuilder();
    }

    public static JoinGroupsBuilder getJoinGroupsBuilder() {
        return new JoinGroupsBuilder();
    }

    /** What Sign in with Apple returned, for the server to turn into a session. */
    public static class AppleLoginBuilder extends APIRequest.Builder {

        public AppleLoginBuilder set(String name, String value) {
            put(null, name, value);
            return this;
        }
    }

    /** The groups a user joins at once. */
    public static class JoinGroupsBuilder extends APIRequest.Builder {

        public JoinGroupsBuilder setGroupIds(List<Long> groupIds) {
            put(null, "group_ids", new JSONArray(groupIds));
            return this;
        }
    }

    /** The account's own fields; each setter refuses a value the server would not take. */
    public static class UserBuilder extends APIRequest.Builder {

        public static final int ERROR_USERNAME = 10;
        public static final int ERROR_EMAIL = 20;
        public static final int ERROR_PASSWORD = 50;

        public UserBuilder setUsername(Context context, Editable username) throws ErrorFilling {
            if (username == null || TextUtils.getTrimmedLength(username) == 0) {
                throw new ErrorFilling(new InvalidData(ERROR_USERNAME, "username"));
            }
            put("user", "username", username.toString().trim());
            return this;
        }

        public UserBuilder setEmail(Context context, Editable email) throws ErrorFilling {
            if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches()) {
                throw new ErrorFilling(new InvalidData(ERROR_EMAIL, "email"));
            }
            put("user", "email", email.toString().trim());
            return this;
        }

        /** A password has at least six characters. */
        public UserBuilder setPassword(Context context, Editable password) throws ErrorFilling {
            if (password == null || password.length() < 6) {
                throw new ErrorFilling(new InvalidData(ERROR_PASSWORD, "password"));
            }
            put("user", "password", password.toString());
            return this;
        }

        public UserBuilder setBio(Context context, Editable bio) {
            put("user", "bio", bio == null ? "" : bio.toString());
            return this;
        }
    }

    /** Sign-in with email and password. */
    public static class LoginBuilder extends APIRequest.Builder {

        public LoginBuilder setEmail(String email) {
            put(null, "email", email);
            return this;
        }

        public LoginBuilder setPassword(String password) {
            put(null, "password", password);
            return this;
        }
    }

    /** The notification choices of this device, each 1 for on and 0 for off, with its push token. */
    public static class DeviseSettingsBuilder extends APIRequest.Builder {

        public void setNotificationStatusDms(int on) {
            put("device_settings", "notification_status_dms", on);
        }

        public void setNotificationStatusInteraction(int on) {
            put("device_settings", "notification_status_interactions", on);
        }

        public void setNotificationNewGroups(int on) {
            put("device_settings", "notification_status_new_groups", on);
        }

        public void setNotificationStatusGroups(int on) {
            put("device_settings", "notification_status_groups", on);
        }

        public void setNotificationExpiringWallMessage(int on) {
            put("device_settings", "notification_expiring_fan_wall_message", on);
        }

        public void setNotificationnewContent(int on) {
            put("device_settings", "new_content_notification", on);
        }

        public void setIsDailyDigestEnabled(int on) {
            put("device_settings", "daily_email_digest_enabled", on);
        }

        public void setNotificationToken(String token) {
            put("device_settings", "notification_token", token);
        }
    }

    public static S3KeyBuilder getS3KeyBuilder() {
        return new S3KeyBuilder();
    }

    /** A presigned upload address for one file: its key, content type and access. */
    public static class S3KeyBuilder extends APIRequest.Builder {

        private boolean cloudFlare;

        public S3KeyBuilder setContentType(String contentType) {
            put(null, "content_type", contentType);
            return this;
        }

        public S3KeyBuilder setAcl(String acl) {
            put(null, "acl", acl);
            return this;
        }

        public S3KeyBuilder setKey(String key) {
            put(null, "key", key);
            return this;
        }

        public S3KeyBuilder setHeaderParameter(String name, String value) {
            request.getHeaders().put(name, value);
            return this;
        }

        /** Lets the request go through the community's CDN where it uses one. */
        public S3KeyBuilder setCloudFlareFlag() {
            cloudFlare = true;
            return this;
        }

        public boolean isCloudFlare() {
            return cloudFlare;
        }
    }

    /** What was done with the ad cards of some contents. */
    public static class FeedAdsAnalyticsBuilder extends APIRequest.Builder {

        public FeedAdsAnalyticsBuilder setAnalytics(List<String> contentIds, String type) {
            put(null, "content_ids", new JSONArray(contentIds));
            put(null, "type", type);
            return this;
        }
    }

    /** A change of the user's coin balance: a positive amount adds coins, a negative one spends them. */
    public static class CoinBuilder extends APIRequest.Builder {

        public CoinBuilder setCoins(double amount, boolean notify, int reason) {
            put(null, "amount", amount);
            put(null, "notify", notify);
            put(null, "reason", reason);
            return this;
        }
    }

    public static PageBuilder getPageBuilder() {
        return new PageBuilder();
    }

    /** One page of a list, optionally narrowed by a query. */
    public static class PageBuilder extends APIRequest.Builder {

        public PageBuilder setPage(int page) {
            request.setQueryParameter("page", String.valueOf(page));
            return this;
        }

        public PageBuilder setQ(String q) {
            if (q != null) request.setQueryParameter("q", q);
            return this;
        }

        /** Only the members whose name starts with this letter. */
        public PageBuilder setIndex(String index) {
            request.setQueryParameter("index", index);
            return this;
        }
    }

    /** A payment: the card the payment service made a token of, or the payment itself as its model's JSON. */
    public static class PaymentBuilder extends APIRequest.Builder {

        public PaymentBuilder setCard(String token, boolean saveCard) {
            put(null, "token", token);
            put(null, "save_card", saveCard);
            return this;
        }

        public PaymentBuilder setPayment(JSONObject payment) {
            for (java.util.Iterator<String> keys = payment.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(null, key, payment.opt(key));
            }
            return this;
        }
    }

    public static InviteCodeBuilder getInviteCodeBuilder() {
        return new InviteCodeBuilder();
    }

    /** A group's invite code. */
    public static class InviteCodeBuilder extends APIRequest.Builder {

        public InviteCodeBuilder setCode(String code) {
            put(null, "code", code);
            return this;
        }

        public InviteCodeBuilder setGroup(String groupId) {
            setPathIds(groupId);
            return this;
        }
    }

    public static GroupBuilder getGroupBuilder() {
        return new GroupBuilder();
    }

    /** A forum post: its text, the forum groups it is posted in, its author, thumbnail size and whether it shows at once. */
    public static class GroupBuilder extends APIRequest.Builder {

        public static final int ERROR_NAME = 60;

        /** The post's text; a post without one is refused. */
        public GroupBuilder setName(String name) throws ErrorFilling {
            if (TextUtils.isEmpty(name)) {
                throw new ErrorFilling(new InvalidData(ERROR_NAME, "name"));
            }
            put(null, "name", name);
            return this;
        }

        public GroupBuilder setForumGroupIds(List<String> ids) {
            put(null, "forum_group_ids", new JSONArray(ids));
            return this;
        }

        public GroupBuilder setCreatedBy(String userId) {
            put(null, "created_by", userId);
            return this;
        }

        public GroupBuilder setThumbImageHeight(String height) {
            put(null, "thumb_image_height", height);
            return this;
        }

        public GroupBuilder setThumbImageWidth(String width) {
            put(null, "thumb_image_width", width);
            return this;
        }

        public GroupBuilder setIsActive(boolean active) {
            put(null, "is_active", active);
            return this;
        }

        /** The ids of the post's uploads that the edit removes. */
        public GroupBuilder set_remove_img_ids(java.util.Collection<Integer> ids) {
            put(null, "remove_img_ids", new JSONArray(ids));
            return this;
        }
    }

    public static FanWallPostBuilder getFanWallPostBuilder() {
        return new FanWallPostBuilder();
    }

    /** A fan wall message: its text and how many seconds it stays up. */
    public static class FanWallPostBuilder extends APIRequest.Builder {

        public FanWallPostBuilder setText(String text) {
            put(null, "text", text);
            return this;
        }

        public FanWallPostBuilder setDuration(long seconds) {
            put(null, "duration", seconds);
            return this;
        }
    }
}
