/*
 * Turns an incoming push payload into a system notification whose tap action is a broadcast to
 * PushNotificationReceiver. The constructor reads the "alert" text and, if it is non-empty, starts
 * a PushDataFetcher task. That task maps the payload's "type" to a notificationType before
 * running, calls one type-specific fetch method off the main thread, and posts the notification
 * once it has a PendingIntent. Each fetch method loads the item through RestContext, packs it into
 * a Bundle and wraps it with getPendingIntent. currentNotificationType is shared state: it is set
 * in onPreExecute and then read by every fetch method and by getPendingIntent.
 */
package com.obvomex.ObvoMex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.WallMessage;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.SingleCard;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts;
import com.obvomex.ObvoMex.receiver.PushNotificationReceiver;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;

public class PushNotificationBuilder {

    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String FROM_NOTIFICATION = "from_notifictaion";
    public static final String NOTIFICATION_DATA = "notificationData";

    /**
     * Each constant pairs the exact "type" string expected in the payload with the payload key
     * that holds the related item's id; the fetch methods read that id with getKey().
     */
    public enum notificationType {
        DirectMessaging ("DirectMessaging", "direct_message_id"),
        FollowUser  ("FollowUser", "interaction_id"),
        LikeMessage  ("LikeMessage", "interaction_id"),
        LikeDiscussion  ("LikeDiscussion", "interaction_id"),
        NewMessageOnDiscussion  ("NewMessageOnDiscussion", "group_id"),
        NewReplyMessageOnDiscussion  ("NewReplyMessageOnDiscussion", "group_id"),
        CreateDiscussion  ("CreateDiscussion", "group_id"),
        SentGift  ("SentGift", "interaction_id"),
        FanwallExpiration  ("FanwallExpiration", "fanwall_id"),
        MentionUser ("MentionUser", "group_id"),
        LiveChatStarted("LiveChatStarted", "feed_id"),
        PromoteUsingPush("PromoteUsingPush", "feed_id"),
        ScheduleBuilderNotification ("ScheduleBuilderNotification", "schedule_builder_id"),
        StarPortfolioPost ("StarPortfolioPost", "portfolio_post_id"),
        DefaultPush ("Default", "");

        private String name;
        private String key;

        notificationType(String name, String key) {
            this.name = name;
            this.key = key;
        }

        public String getName() {
            return name;
        }

        /**
         * Matching is an exact, case-sensitive string comparison, and a null type never matches,
         * so "sentgift" would not select SentGift.
         */
        public boolean isThisType(String value) {
            if (value == null)
                return false;

            return name.equals(value);
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Starts as DefaultPush and is replaced in onPreExecute, before doInBackground and the fetch
     * methods read it.
     */
    private notificationType currentNotificationType = notificationType.DefaultPush;

    private Context context;
    private Bundle notificationData;
    /**
     * Used both as the notification's body text and as the gate that decides whether anything is
     * shown at all.
     */
    private String notificationMessage;

    public PushNotificationBuilder(Context context, Bundle msg) {
        this.context = context;
        this.notificationData = msg;
        // A missing "alert" yields null here, and buildPushNotification then returns without
        // starting any work.
        this.notificationMessage = msg.getString("alert", null);

        // Building starts inside the constructor, so creating an instance is enough to trigger the
        // network fetch and the notification.
        buildPushNotification();
    }

    private void buildPushNotification() {
        if (TextUtils.isEmpty(notificationMessage))
            return;

        PushDataFetcher fetcher = new PushDataFetcher();
        fetcher.execute();
    }

    // Cycles notification ids through 1..100
    private int getNotificationId(final Context context) {
        final SharedPref sharedPref = SharedPref.getInstance(context);
        int lastId = sharedPref.getNotificationId();
        if (lastId == 100) {
            lastId = 1;
            sharedPref.setNotificationId(lastId);
        } else {
            lastId++;
            sharedPref.setNotificationId(lastId);
        }
        return lastId;
    }

    private class PushDataFetcher extends AsyncTask<String, Void, PendingIntent> {
        /**
         * Defaults to the personal channel; doInBackground switches it to the general channel for
         * PromoteUsingPush and LiveChatStarted before onPostExecute builds the notification.
         */
        private String channelID = AppDelegate.getInstance().getCHANNEL_ID_PERSONAL();

        @Override
        protected void onPreExecute() {
            parseNotificationData();
        }

        /**
         * Walks the enum in declaration order and keeps the first match. A missing or unknown type
         * falls back to DefaultPush, so a payload with type "Foo" still produces a plain
         * notification carrying the raw payload.
         */
        private void parseNotificationData() {
            notificationType[] types = notificationType.values();
            String type = notificationData.getString("type");
            if (type == null) {
                currentNotificationType = notificationType.DefaultPush;
                return;
            }
            for (int i = 0; i < types.length; i++) {
                if (types[i].isThisType(type)) {
                    currentNotificationType = types[i];
                    return;
                }
            }
            currentNotificationType = notificationType.DefaultPush;
        }

        @Override
        protected PendingIntent doInBackground(String... param) {
            // Stays null if a fetch method throws, because the exception is only logged;
            // onPostExecute then posts nothing.
            PendingIntent pendingIntent = null;
            try {
                switch (currentNotificationType) {
                    case DirectMessaging:
                        pendingIntent = fetchDirectMessageObject();
                        break;
                    case FollowUser:
                        pendingIntent = fetchUserInfoFromInteraction();
                        break;
                    case SentGift:
                        pendingIntent = fetchGiftInfoFromInteraction();
                        break;
                    case NewMessageOnDiscussion:
                    case NewReplyMessageOnDiscussion:
                    case LikeMessage:
                    case MentionUser:
                    case LikeDiscussion:
                    case CreateDiscussion:
                        pendingIntent = fetchDiscussionCommentReplyInfo();
                        break;
                    case PromoteUsingPush:
                    case LiveChatStarted:
                        // Must be set before onPostExecute runs, because that is where the channel
                        // is read to build the notification.
                        channelID = AppDelegate.getInstance().getCHANNEL_ID_GENERAL();
                        pendingIntent = fetchSingleCardFromNotificationData();
                        break;
                    case FanwallExpiration:
                        pendingIntent = fetchFanWallData();
                        break;
                    case ScheduleBuilderNotification:
                        pendingIntent = fetchScheduleBuilderData();
                        break;
                    case StarPortfolioPost:
                        pendingIntent = fetchPortfolioData();
                        break;
                    case DefaultPush:
                        // No lookup is done here; the original payload is forwarded to the
                        // receiver as is.
                        pendingIntent = getPendingIntent(context, notificationData);
                        break;
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }
            return pendingIntent;
        }

        @Override
        protected void onPostExecute(PendingIntent pendingIntent) {
            // A null PendingIntent suppresses the notification entirely.
            // fetchSingleCardFromNotificationData returns null on purpose for the user's own live
            // chat or a chat that has ended.
            if (pendingIntent != null) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                final NotificationCompat.Builder mBuilder;
                // Channel ids exist only from Android O upward; older versions use the builder
                // without a channel.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    mBuilder = new NotificationCompat.Builder(context, channelID);
                else
                    mBuilder = new NotificationCompat.Builder(context);

                mBuilder.setContentTitle(context.getString(R.string.client_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationMessage))
                        .setContentText(notificationMessage);

                    mBuilder.setColor(Color.parseColor("#000000"));

                    mBuilder.setSmallIcon(AppUtils.getNotificationIcon(context));

                    mBuilder.setContentIntent(pendingIntent);
                    final Notification notification = mBuilder.build();
                    // Auto-cancel dismisses the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                if (notificationManager != null) {
                    notificationManager.notify(getNotificationId(context), notification);
                }
            }
        }

    }

    /**
     * The receiver gets the enum ordinal rather than the name, so reordering the constants changes
     * the number it receives. Each PendingIntent gets a fresh request code from the counter. With
     * FLAG_UPDATE_CURRENT, a code that comes around again after wraparound replaces the extras of
     * the older intent that used it.
     */
    private PendingIntent getPendingIntent(Context context, Bundle bundle) {
        Intent notificationIntent = new Intent(context.getApplicationContext(), PushNotificationReceiver.class);
        notificationIntent.putExtra(NOTIFICATION_TYPE, currentNotificationType.ordinal());
        notificationIntent.putExtra(FROM_NOTIFICATION, true);
        notificationIntent.putExtra(NOTIFICATION_DATA, bundle);
        // FLAG_IMMUTABLE is added only from API 23, the first level where the flag exists.
        if (Build.VERSION.SDK_INT >= 23) {
            return PendingIntent.getBroadcast(context, getNotificationId(context), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, getNotificationId(context), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private PendingIntent fetchFanWallData() {
        // Fetches the wall entry by the id stored under "fanwall_id". On failure a null bundle is
        // sent, so the receiver gets only the type and the flag.
        final Response response = RestContext.getFanWallUserData(notificationData.getString(currentNotificationType.getKey()));
        WallMessage wallMsg = (WallMessage) response;
        if (!response.isSuccess())
            return getPendingIntent(context, null);

        return getPendingIntent(context, wallMsg.toBundle());
    }

    /**
     * Loads the promoted or live-chat card, passing location, age and gender where known; each of
     * these stays null when unavailable.
     */
    private PendingIntent fetchSingleCardFromNotificationData() {
        String lat = null;
        String longitude = null;
        final Location location = AppDelegate.getInstance().getCurrentLocation();
        if (location != null) {
            lat = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }

        OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();

        String age = null;
        String gender = null;
        if (AppDelegate.getInstance() == null)
            return getPendingIntent(context, null);

        // Age and gender are sent only for a signed-in user who is not a guest.
        if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
            try {
                if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                    // The stored birth date is first normalised by DateUtils.formatBirthDate, then
                    // parsed as MM/dd/yyyy. Any parse failure is logged and leaves age null.
                    DateTime userBirthDate = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), DateTimeFormat.forPattern("MM/dd/yyyy"));
                    // Subtracting the birth year as a number of years from now leaves the current
                    // year minus the birth year, so a user born in year B gets an age of (current
                    // year − B), whatever their birthday.
                    age = "" + DateTime.now().minusYears(userBirthDate.year().get()).getYear();
                }
            } catch (Exception e) {
                AndroidLogger.logException(e.getMessage());
            }

            gender = AppSession.getInstance().getMainUser().getGender();
            if (gender != null)
                gender = gender.toLowerCase();
        }

        if (accessToken != null) {
            Response response = RestContext.getSingleItem(
                    accessToken.getAccessToken(),
                    "" + notificationData.getString(currentNotificationType.getKey()),
                    "VirtualReality",
                    lat, longitude, age,
                    gender, false, context);

            if (response != null && response.isSuccess()) {
                final SingleCard singleCard = (SingleCard) response;
                try {

                    // Returning null here, rather than a fallback intent, stops onPostExecute from
                    // showing any notification.
                    if (isCreateByThisUser(singleCard)) {

                        return null;
                    }

                    if (isLiveChatEnded(singleCard)) {
                        return null;
                    }

                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }

                // A successful response without a card still produces a notification, with no card
                // data attached.
                if (singleCard.getCard() == null)
                    return getPendingIntent(context, null);

                return getPendingIntent(context, singleCard.getCard().toBundle());
            }
        }
        return getPendingIntent(context, null);
    }

    /**
     * A card counts as an ended live chat when it is flagged as a live chat and its status is
     * false.
     */
    private boolean isLiveChatEnded(SingleCard StringReponse) {
        return StringReponse.getCard().getContent().isLive_chat_created() && !StringReponse.getCard().getContent().isStatus();
    }

    /**
     * True only for a live-chat card whose id equals the last live chat id saved on this device,
     * and only when the local user's verified flag is the string "true", compared without regard
     * to case.
     */
    private boolean isCreateByThisUser(SingleCard StringReponse) {
        if (!StringReponse.getCard().getContent().isLive_chat_created())
            return false;
        String latestLiveChatId = SharedPref.getInstance(context.getApplicationContext()).getKeyLatestLiveChatId();
        if (StringUtils.isBlank(latestLiveChatId))
            return false;

        return StringReponse.getCard().getId().equals(latestLiveChatId) && AppDelegate.getInstance().getDataContext().getLocalUser().getIsVerified().equalsIgnoreCase("true");
    }

    private PendingIntent fetchScheduleBuilderData() {
        ScheduleModel scheduleModel = RestContext.getScheduleEvent(notificationData.getString(currentNotificationType.getKey()));
        // Unlike the other fetch methods, a failed lookup falls back to the original payload
        // rather than a null bundle.
        if (scheduleModel == null)
            return getPendingIntent(context, notificationData);

        Bundle bundle = new Bundle();
        // The schedule is passed as a JSON string under "schedule_model".
        bundle.putString("schedule_model", ConversionHelper.objectToJson(scheduleModel));

        return getPendingIntent(context, bundle);
    }

    /**
     * Resolves the gift from the interaction whose id is stored under "interaction_id". The
     * sender, gift item, creation time, message and the whole interaction each go under their own
     * key, and "send_gift_mode_enabled" is always false.
     */
    private PendingIntent fetchGiftInfoFromInteraction() {
        final Response response = RestContext.getInteraction(notificationData.getString(currentNotificationType.getKey()));
        if (!response.isSuccess())
            return getPendingIntent(context, null);

        final Interaction interaction = DaoConverter.convert(Interaction.class, response, AppDelegate.getUserManager().getUser());
        if (interaction == null)
            return getPendingIntent(context, null);

        Bundle bundle = new Bundle();
        bundle.putBundle("from", GuestUser.from(interaction.getCreatedByUser()).toBundle());
        bundle.putBundle("swag", interaction.getSwag().toBundle());
        bundle.putString("gift_date", new DateTime(interaction.getCreateDate()).toString());
        bundle.putBoolean("send_gift_mode_enabled", false);
        bundle.putString("gift_message", interaction.getText());
        bundle.putBundle("arg_item", ConversionHelper.bundleFromObject(interaction));

        return getPendingIntent(context, bundle);
    }

    /**
     * The parent message is fetched only when "parent_message_uuid" is present. A failed parent
     * fetch returns a null bundle, discarding the reply id already stored.
     */
    private PendingIntent fetchDiscussionCommentReplyInfo() {
        String parentUuid = notificationData.getString("parent_message_uuid");
        String messageUuid = notificationData.getString("message_uuid");
        String groupId = notificationData.getString("group_id");
        Bundle bundle = new Bundle();
        bundle.putString("discussion_reply_id", messageUuid);
        if (!TextUtils.isEmpty(parentUuid)) {
            final Response response = RestContext.getDiscussionMessage(parentUuid);

            if (!response.isSuccess() || !(response instanceof Message))
                return getPendingIntent(context, null);

            bundle.putString("discussion_message", ConversionHelper.objectToJson(new DiscussionMessageConverter().convert((Message) response, AppSession.getInstance().getMainUser())));
        }
        Response groupResponse = RestContext.getGroup(groupId);

        // If the group cannot be loaded, the bare group id is passed instead of the serialised
        // group, so the receiver still has something to open.
        if (groupResponse.isSuccess() && groupResponse instanceof Group) {
            Group groupObj = (Group) groupResponse;
            bundle.putString("group_key", ConversionHelper.objectToJson(groupObj));
        } else {
            bundle.putString("group_id", groupId);
        }
        return getPendingIntent(context, bundle);
    }

    /**
     * Same lookup as the gift path, but only the converted interaction is forwarded, under
     * "arg_item".
     */
    private PendingIntent fetchUserInfoFromInteraction() {
        final Response response = RestContext.getInteraction(notificationData.getString(currentNotificationType.getKey()));
        if (!response.isSuccess())
            return getPendingIntent(context, null);

        final Interaction interaction = DaoConverter.convert(Interaction.class, response, AppDelegate.getUserManager().getUser());
        if (interaction == null)
            return getPendingIntent(context, null);

        Bundle bundle = new Bundle();
        bundle.putBundle("arg_item", ConversionHelper.bundleFromObject(interaction));
        return getPendingIntent(context, bundle);
    }

    private PendingIntent fetchPortfolioData() {
        // Reads "portfolio_post_id" directly, the same key the enum constant declares.
        String portfolio_post_id = notificationData.getString("portfolio_post_id");
        Bundle bundle = new Bundle();
        bundle.putString("portfolio_post_id", portfolio_post_id);
        if (!TextUtils.isEmpty(portfolio_post_id)) {
            final Response response = RestContext.getPortfolioData(portfolio_post_id);
            if (!response.isSuccess())
                return getPendingIntent(context, null);
            try {
                // The post is read from the "portfolio_post" object of the raw JSON. A
                // JSONException is only printed, so the bundle then carries just the post id.
                PortfolioPosts.PortfolioPost portfolioPost = new Gson().fromJson(String.valueOf(response.getResponse().getJSONObject("portfolio_post")), PortfolioPosts.PortfolioPost.class);
                bundle.putString("portfolio_post", ConversionHelper.objectToJson(portfolioPost));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getPendingIntent(context, bundle);
    }

    private PendingIntent fetchDirectMessageObject() {
        final Response response = RestContext.getDirectMessage(notificationData.getString(currentNotificationType.getKey()));

        if (response == null || !response.isSuccess() || !(response instanceof Directmessage))
            return getPendingIntent(context, null);
        // A current user is required because the conversion and the local storage below are tied
        // to that user.
        if (AppDelegate.getUserManager().getUser() == null)
            return getPendingIntent(context, null);

        final DirectMessage dbObject = DaoConverter.convert(DirectMessage.class, (Directmessage) response, AppDelegate.getUserManager().getUser());
        if (dbObject == null)
            return getPendingIntent(context, null);

        final ResponseList<Directmessage> responses = new ResponseList<Directmessage>();
        responses.add((Directmessage) response);

        // The fetched message is saved locally before the intent is built, under the id taken from
        // the payload.
        AppDelegate.getDataContext().insertDirectMessages(responses, notificationData.getString(currentNotificationType.getKey()));

        // The receiver gets the converted local record, not the raw API response.
        return getPendingIntent(context, ConversionHelper.bundleFromObject(dbObject));
    }

}
