/*
 * Turns the intent of a tapped notification into the screen to start. The type is read as an
 * ordinal of notificationType, with DefaultPush when the extra is absent, and the data bundle
 * chooses and fills the target. The launcher screen is the default, and a case replaces it only
 * when its data holds the key that case needs. Without any data bundle, the launcher opens with
 * the notification flag as its only extra.
 */
package com.obvomex.ObvoMex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.PushNotificationBuilder;
import com.obvomex.ObvoMex.PushNotificationBuilder.notificationType;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoPlayActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.NameScheduleDetailActivity;
import com.obvomex.ObvoMex.utils.ConversionHelper;

/**
 * A tapped push notification: opens the screen its type names with the data the builder fetched for it.
 * A push whose data could not be had, or that names no screen, opens the app.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra holds the enum's ordinal, so the order of notificationType has to match the
        // one the builder stored, and an ordinal beyond values() throws.
        notificationType type = notificationType.values()[intent.getIntExtra(PushNotificationBuilder.NOTIFICATION_TYPE, notificationType.DefaultPush.ordinal())];
        Bundle data = intent.getBundleExtra(PushNotificationBuilder.NOTIFICATION_DATA);
        // This stays the target for absent data, for types with no case, and for cases whose key
        // is missing.
        Intent screen = new Intent(context, AppLauncherActivity.class);
        if (data != null) {
            switch (type) {
                case SentGift:
                    // The gift's sender.
                    screen = new Intent(context, ProfileActivity.class).putExtras(data.getBundle("from"));
                    break;
                // The stored item is turned back into an Interaction, and its creator's user
                // bundle becomes the extras the profile screen reads.
                case FollowUser:
                    // The follower.
                    Interaction follow = (Interaction) ConversionHelper.objectFromBundle(data.getBundle("arg_item"));
                    screen = new Intent(context, ProfileActivity.class).putExtras(GuestUser.from(follow.getCreatedByUser()).toBundle());
                    break;
                // All six discussion types share one target, and only data that holds "group_key"
                // opens the chat.
                case NewMessageOnDiscussion:
                case NewReplyMessageOnDiscussion:
                case LikeMessage:
                case MentionUser:
                case LikeDiscussion:
                case CreateDiscussion:
                    // The post's discussion, as ApplicationPager.openDiscussionChatOnlyWithCardUi opens it.
                    if (data.containsKey("group_key"))
                        screen = new Intent(context, DiscussionActivityWithCardUi.class).setAction(DiscussionActivityWithCardUi.ACTION_DISCUSSION_CHAT);
                    break;
                case LiveChatStarted:
                case PromoteUsingPush:
                    // The card's video, as the feed plays it.
                    screen = new Intent(context, LiveCommentingVideoPlayActivity.class).putExtra("newsfeeditem", data);
                    break;
                case StarPortfolioPost:
                    // Without the post in the data, the launcher screen stays.
                    if (data.containsKey("portfolio_post"))
                        screen = new Intent(context, MyPortfolioDetailActivity.class).putExtra("Portfolio", data.getString("portfolio_post"));
                    break;
                case ScheduleBuilderNotification:
                    // Without the schedule in the data, the launcher screen stays.
                    if (data.containsKey("schedule_model"))
                        screen = new Intent(context, NameScheduleDetailActivity.class);
                    break;
            }
            // Every entry of the data is copied on top of the target. So the launcher fallback and
            // the cases that add nothing of their own, such as discussion and schedule, still get
            // the whole bundle, and the video case gets it both under "newsfeeditem" and spread
            // out.
            screen.putExtras(data);
        }
        screen.putExtra(PushNotificationBuilder.FROM_NOTIFICATION, true);
        // A receiver's context has no activity task, so NEW_TASK is needed to start an activity
        // from it.
        context.startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
