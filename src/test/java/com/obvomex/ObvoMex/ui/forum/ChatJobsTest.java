/*
 * Opens a post's chat as a signed-in member, then tests invite sharing and a tap on a mention.
 * openChat goes through sign-in, the forum's third post and its comment icon, and waits for the
 * stub server's posts and messages; secondMessage builds that message's row through the adapter.
 * invite taps the invite button, waits for the dialog that shows a code and checks that the
 * server's group record holds that same code. press taps one dialog button and idles the main
 * looper so its action runs.
 */
package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi;
import com.obvomex.ObvoMex.ui.widget.DiscussionMessageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /**
     * Gives an empty string when the dialog has no message view, so the wait below can poll any
     * dialog without failing.
     */
    private static String message(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Asks for a new invite code; the dialog that shows it, once the server took it. */
    private static AlertDialog invite(Activity chat) {
        chat.findViewById(R.id.btn_invite_people).performClick();
        // The code comes back from the server in the background; the wait ends only when a showing
        // AlertDialog's message holds it.
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).contains("invite code is"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server's record of group 101 must hold the code the dialog shows.
        assertTrue(StubServer.get("/v1/groups?forum_group_id=101", ObvoMexOAuthManager.getAccessToken().getAccessToken())
                .contains("\"invite_code\": \"" + code(dialog) + "\""));
        return dialog;
    }

    /** A button of the dialog, as a tap does: its action runs once the main looper has gone on. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The button's action is posted to the main looper, so it runs only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String code(AlertDialog dialog) {
        // Takes the eight word characters after "invite code is " and before the period, e.g. "...
        // invite code is AB12CD34. ..." gives AB12CD34; with no match the whole message comes
        // back.
        return message(dialog).replaceAll(".*invite code is (\\w{8})\\..*", "$1");
    }

    /** The welcome post's chat, from the hub's forum, once its two messages came. */
    private static Activity openChat() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        ListView posts = forum.findViewById(R.id.list_view);
        // Three posts come from the server; the welcome post is the third, at index 2.
        Screens.await(() -> posts.getAdapter().getCount() == 3);
        // getView builds the row outside the list, and tapping its comment icon starts the chat.
        posts.getAdapter().getView(2, null, posts).findViewById(R.id.actionsLayoutnew).findViewById(R.id.ivComment).performClick();
        Activity chat = Screens.open(Screens.started(forum));
        assertEquals(DiscussionActivityWithCardUi.class, chat.getClass());
        ListView messages = chat.findViewById(R.id.lv_messages);
        Screens.await(() -> messages.getAdapter().getCount() == 2);
        return chat;
    }

    /** The row of the chat's second message. */
    private static DiscussionMessageView secondMessage(Activity chat) {
        ListView messages = chat.findViewById(R.id.lv_messages);
        // getView builds a fresh row for position 1 rather than reading an on-screen child.
        return (DiscussionMessageView) messages.getAdapter().getView(1, null, messages);
    }

    @Test
    public void aPostsChatShowsItsMessagesAndSharesANewInviteCodeByCopyEmailAndSms() throws Exception {
        Activity chat = openChat();
        DiscussionMessageView message = secondMessage(chat);
        assertEquals("bob", ((TextView) message.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Welcome @alice! Came for the picnics", ((TextView) message.findViewById(R.id.message_text)).getText().toString());

        AlertDialog dialog = invite(chat);
        // A new code is asked for before each button, so each check uses the code in its own
        // dialog; neutral copies the code to the clipboard.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code(dialog), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog = invite(chat);
        // Negative shares by email through a chooser, with the invite text in the wrapped intent.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent email = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my group", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Join my group Welcome to the General forum!"));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("with the invite code " + code(dialog)));

        dialog = invite(chat);
        // Positive shares by SMS with the code in the body.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent sms = shadowOf(chat).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").contains("with the invite code " + code(dialog)));
    }

    @Test
    public void whereProfilesAreForVipsAMentionPromptsANonVipInstead() throws Exception {
        Activity chat = openChat();
        TextView text = secondMessage(chat).findViewById(R.id.message_text);
        // Turns on the client's VIP-only profile flag by reflection, so the mention tap takes the
        // VIP path.
        ReflectionHelpers.setField(AppSession.getInstance().getObvoMexClient(), "user_profile_only_for_vip", true);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The member is sent to DialogActivity instead of a profile.
        assertEquals(DialogActivity.class.getName(), Screens.started(chat).getComponent().getClassName());
    }
}
