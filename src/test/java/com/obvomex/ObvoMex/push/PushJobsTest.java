/*
 * Feeds pushes into the app's messaging service as Firebase would deliver them, then reads the
 * notifications that Robolectric's notification manager recorded. push builds the data payload,
 * then checks the title and text of the one new notification and returns it. tapped signs in on
 * first use, sends the notification's content intent and takes the intent that started; tap opens
 * that intent. Tests then check the screen, the extras it was opened with and which channel the
 * notification used.
 */
package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.PushMessagingService;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoPlayActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.activity.NameScheduleDetailActivity;
import com.obvomex.ObvoMex.ui.video.ShadowIvsPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes as Firebase hands them to the app's service: each shows its notification, and a tap opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * The home screen, signed in on the first tap and reused after that; a test can sign in as
     * someone else first.
     */
    private Activity home;

    private static List<Notification> shown() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Hands the service a push of these keys and values; waits for its notification, checks its title and text. */
    private static Notification push(String... data) {
        Map<String, String> payload = new HashMap<>();
        // Arguments alternate key and value: ("type", "FollowUser", "alert", "Hi") gives
        // type=FollowUser and alert=Hi, and an odd count throws at the last key.
        for (int i = 0; i < data.length; i += 2) payload.put(data[i], data[i + 1]);
        // A copy of the notifications already shown, so the new one can be told apart.
        List<Notification> before = new ArrayList<>(shown());
        // setupService runs the service's onCreate before the message is handed over.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(payload).build());
        // Polled, since the notification is not necessarily posted before onMessageReceived
        // returns.
        Screens.await(() -> shown().size() > before.size());
        Notification notification = shown().stream().filter(n -> !before.contains(n)).findFirst().get();
        // The title is the app's client_name, and the text is the push's alert.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.client_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(payload.get("alert"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    /** Taps the notification of a push, signed in as Jane; returns what it starts. */
    private Intent tapped(String... data) throws Exception {
        if (home == null) home = Screens.signIn("jane@example.com", "secret123");
        // Sending the content intent starts its target, which is then read from home's started
        // intents.
        push(data).contentIntent.send();
        return Screens.started(home);
    }

    /** The screen the notification of a push opens. */
    private Activity tap(String... data) throws Exception {
        return Screens.open(tapped(data));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void discussionPushOpensThePostsChatWithTheRepliedMessage() throws Exception {
        // The chat opened is group p1's, with the reply m9 passed on and a message text taken from
        // the server.
        Activity chat = tap("type", "NewReplyMessageOnDiscussion", "alert", "Alice replied to your comment",
                "group_id", "p1", "parent_message_uuid", "m1", "message_uuid", "m9");
        assertEquals(DiscussionActivityWithCardUi.class, chat.getClass());
        // The chat does not finish on opening.
        assertFalse(chat.isFinishing());
        assertEquals("Welcome to the General forum! Say hello and tell us what brought you here.", text(chat, R.id.tv_chat_title));
        assertEquals("m9", chat.getIntent().getStringExtra("discussion_reply_id"));
        assertTrue(chat.getIntent().getStringExtra("discussion_message").contains("Hello everyone, glad to be here"));
        // A reply to the user goes on the personal channel.
        assertEquals(AppDelegate.getInstance().getCHANNEL_ID_PERSONAL(), shown().get(0).getChannelId());
    }

    @Test
    public void followAndGiftPushesOpenTheMembersProfile() throws Exception {
        Activity follower = tap("type", "FollowUser", "alert", "Alice started following you", "interaction_id", "i1");
        assertEquals(ProfileActivity.class, follower.getClass());
        // The profile is the interaction's member, loaded from the server after the screen opens,
        // hence the wait.
        Screens.await(() -> text(follower, R.id.username).equals("Alice Brown"));

        Activity giver = tap("type", "SentGift", "alert", "Sam sent you a gift", "interaction_id", "i2");
        assertEquals(ProfileActivity.class, giver.getClass());
        Screens.await(() -> text(giver, R.id.username).equals("Sam Lee"));
        // A gift push also passes the gift's message and, under swag, a bundle whose json text
        // names the gift.
        assertEquals("Loved your photos!", giver.getIntent().getStringExtra("gift_message"));
        assertTrue(giver.getIntent().getBundleExtra("swag").getString("json").contains("Gold star"));
    }

    @Test
    @Config(shadows = ShadowIvsPlayer.class)
    public void liveChatPushPlaysTheCardsVideo() throws Exception {
        Activity player = tap("type", "LiveChatStarted", "alert", "We are live from the studio", "feed_id", "c20");
        assertEquals(LiveCommentingVideoPlayActivity.class, player.getClass());
        // The player is attached only after the card is loaded, so it is waited for before its
        // media item is read.
        Screens.await(() -> ((PlayerView) player.findViewById(R.id.player_view)).getPlayer() != null);
        assertEquals(Constants.API_HOST_URL + "/media/feed.mp4",
                ((PlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // A live chat goes on the general channel.
        assertEquals(AppDelegate.getInstance().getCHANNEL_ID_GENERAL(), shown().get(0).getChannelId());
    }

    @Test
    @Config(shadows = ShadowIvsPlayer.class)
    public void promotionPushPlaysItsCardsVideoAsTheFeedDoes() throws Exception {
        // A promotion opens the same player screen as a live chat, for the card named by feed_id.
        Activity player = tap("type", "PromoteUsingPush", "alert", "Behind the scenes, now on the feed", "feed_id", "c7");
        assertEquals(LiveCommentingVideoPlayActivity.class, player.getClass());
        assertFalse(player.isFinishing());
        Screens.await(() -> ((PlayerView) player.findViewById(R.id.player_view)).getPlayer() != null);
        assertEquals(Constants.API_HOST_URL + "/media/feed.mp4",
                ((PlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void starPushOpensTheStarredPost() throws Exception {
        Screens.freshStart();
        // portfolio_post_id names the post, and the detail screen shows its caption from the
        // server.
        Activity post = tap("type", "StarPortfolioPost", "alert", "Sam starred your post", "portfolio_post_id", "1");
        assertEquals(MyPortfolioDetailActivity.class, post.getClass());
        assertEquals("Sunset over the bay", text(post, R.id.tvCaption));
    }

    @Test
    public void schedulePushOpensTheScheduleWithItsItems() throws Exception {
        Activity schedule = tap("type", "ScheduleBuilderNotification", "alert", "Festival Weekend starts soon", "schedule_builder_id", "12");
        assertEquals(NameScheduleDetailActivity.class, schedule.getClass());
        assertEquals("Festival Weekend", text(schedule, R.id.tv_title));
        RecyclerView items = schedule.findViewById(R.id.rv_schedules);
        // The schedule's three items load after the title, so their count is waited for.
        Screens.await(() -> items.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pushesWithoutAScreenOfTheirOwnOpenTheApp() throws Exception {
        // A direct message has no screen of its own: the launcher is started with the message's
        // JSON in its json extra.
        Intent message = tapped("type", "DirectMessaging", "alert", "Sam: See you at the meetup!", "direct_message_id", "dm1");
        assertEquals(AppLauncherActivity.class.getName(), message.getComponent().getClassName());
        assertTrue(message.getStringExtra("json").contains("See you at the meetup!"));
        Intent wall = tapped("type", "FanwallExpiration", "alert", "Your fan wall message has expired", "fanwall_id", "w0");
        assertEquals(AppLauncherActivity.class.getName(), wall.getComponent().getClassName());
        assertTrue(wall.getStringExtra("json").contains("Happy holidays"));
        // A push with no type at all also goes to the launcher, with its alert passed on as is.
        Intent other = tapped("alert", "Welcome to the community");
        assertEquals(AppLauncherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("Welcome to the community", other.getStringExtra("alert"));
    }

    @Test
    public void ownOrEndedLiveChatsAndPushesWithoutTextShowNothing() throws Exception {
        // Signed in as Sam, with c20 stored as the latest live chat before any push arrives;
        // commit writes it at once.
        home = Screens.signIn("sam@example.com", "secret123");
        RuntimeEnvironment.getApplication().getSharedPreferences("obvomex", 0)
                .edit().putString("latest_live_chat_id", "c20").commit();
        // One service instance takes all three pushes in turn.
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "LiveChatStarted")
                .addData("alert", "You are live").addData("feed_id", "c20").build());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "LiveChatStarted")
                .addData("alert", "The Q&A is live").addData("feed_id", "c21").build());
        // A push without an alert.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "SentGift")
                .addData("interaction_id", "i2").build());
        // pushes are worked one after another: once a later one shows, the earlier ones are done
        push("type", "PromoteUsingPush", "alert", "Behind the scenes, now on the feed", "feed_id", "c7");
        // Only the promotion's notification exists, so the two live chats and the gift without
        // text posted nothing.
        assertEquals(1, shown().size());
    }
}
