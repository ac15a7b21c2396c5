/*
 * Hosts the group discussion chat and lets a user create and share a group invite code. On first
 * creation or on a new intent, processIntent() checks the action, and showChat() places one of two
 * chat fragments in the container depending on the news feed item passed in the extras.
 * CreateInviteCode() makes a short random code and sends it to the server as a PutInvite request.
 * mApiListener is attached only between onStart and onStop; on success it opens a button dialog,
 * and onDialogAction() copies or shares the code. The inviteCode and groupName fields carry state
 * from the request through to those later steps.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.MessagesService;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragmentwithCardUi;
import com.obvomex.ObvoMex.ui.fragment.activity.DiscussionChatFragmentwithNewLayout;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DiscussionMenuHelper;
import com.obvomex.ObvoMex.utils.SharingUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.UUID;

/**
 * Group chat screen
 *
 */
public class DiscussionActivityWithCardUi extends BaseActivity implements IDialogListener,DiscussionMenuHelper.DiscussionInviteCodeListener{
    /**
     * Used as the request tag, the listener's subscription key and the dialog tag, so PutInvite
     * results and dialog button presses come back to this activity.
     */
    private static final String TAG = DiscussionActivity.class.getSimpleName();

    /* Activity Data */
    public static final String ACTION_DISCUSSION_CHAT = "com.obvomex.ObvoMex.intent.action.DISCUSSION_CHAT";

    /*invite code*/
    private String inviteCode = null, groupName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_chat);
        // On recreation the fragment manager restores the existing chat fragment, so the intent is
        // processed only on first creation to avoid replacing it with a fresh one.
        if (savedInstanceState == null) {
            processIntent();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so API results reach this activity's listener
        // only while it is started.
        AppDelegate.getAPIClient().registerListener(mApiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
        // Resets the static commentClicked flags on both feed fragments whenever the chat leaves
        // the foreground, and stops the message service as well.
        NewsFeedFragment.commentClicked = false;
        FeaturedFeedFragment.commentClicked = false;
        MessagesService.stop(this);
    }

    private void processIntent() {
        final String action = getIntent().getAction();
        // A missing or empty action closes the screen. A non-empty action other than
        // ACTION_DISCUSSION_CHAT does nothing and leaves the container empty.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_DISCUSSION_CHAT)) {
                showChat();
            }
        } else {
            finish();
        }
    }

    //Launch Chat
    private void showChat() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        // The new-layout fragment is used only when the "newsfeeditem" bundle is present, converts
        // to a NewsFeedItem and has content layout 1. Every other case goes to openPreviousFlow().
        if (getIntent().hasExtra("newsfeeditem")) {
            if (ConversionHelper.objectFromBundle(getIntent().getBundleExtra("newsfeeditem")) instanceof NewsFeedItem) {
                NewsFeedItem newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("newsfeeditem"));
                if (newsFeedItem != null) {
                    if (newsFeedItem.getContent().getLayout() == 1) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragmentContainerLayout, Fragment.instantiate(this, DiscussionChatFragmentwithNewLayout.class.getName(), getIntent().getExtras()))
                                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom).commit();
                    } else {
                        openPreviousFlow();
                    }
                }
            } else {
                openPreviousFlow();
            }

        } else {
            openPreviousFlow();
        }



    }

    /**
     * Both chat fragments receive the full intent extras as their arguments.
     */
    private void openPreviousFlow() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerLayout, Fragment.instantiate(this, DiscussionChatFragmentwithCardUi.class.getName(), getIntent().getExtras()))
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom).commit();

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that processIntent() and showChat() read its action and extras
        // instead of the old ones.
        setIntent(intent);
        processIntent();
    }

    @Override
    public void CreateInviteCode(String gId, String gName) {

        groupName=gName;
        // This progress dialog is dismissed in mApiListener.onAPIResult() when the PutInvite
        // response arrives, whether it succeeded or failed.
        showProgressDialog(R.string.dialog_msg_wait);

        // Takes the first 8 hex characters of a random UUID. For example, "3f2a9c1e-7b..." becomes
        // "3f2a9c1e" and then "3F2A9C1E".
        inviteCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();

        /*send invite code to the server*/
        RequestBuilder.InviteCodeBuilder mInviteCodeBuilder = RequestBuilder.getInviteCodeBuilder();
        mInviteCodeBuilder.setCode(inviteCode);
        mInviteCodeBuilder.setGroup(gId);

        // Tagged with TAG so that mApiListener, which subscribes to TAG, receives the response.
        AppDelegate.getAPIClient().request(RequestType.PutInvite, mInviteCodeBuilder.build(), TAG);
    }

    @Override
    public void onDialogAction( String tag, String action) {
        // Ignores dialog actions from any other dialog tag, as well as blank actions.
        if (tag==TAG) {
            if (!StringUtils.isBlank(action)) {
                if (action.equals("copy")) {

                    final ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    final ClipData clip = ClipData.newPlainText("", inviteCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, R.string.menu_create_code_copied, Toast.LENGTH_SHORT).show();
                } else if (action.equals("email")) {

                    // The email body is the formatted description with the code and group name,
                    // followed by " - " and the download text. For SMS, the download text is
                    // passed as a separate argument.
                    SharingUtils.shareViaEmail(getString(R.string.menu_join_my_group),
                            String.format(
                                    getString(R.string.menu_join_my_group_description),
                                    inviteCode, groupName) + " - " + SharingUtils.getDownloadText(this),
                            null,
                            this,
                            false);
                }  else if (action.equals("sms")) {

                    SharingUtils.shareViaSMS(
                            String.format(
                                    getString(R.string.menu_join_my_group_description),
                                    inviteCode, groupName),
                            SharingUtils.getDownloadText(this),
                            this);
                }
            }
        }
    }

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            // Subscribes to the same TAG that CreateInviteCode uses on its request.
            addSubscription(TAG);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // Runs before the request type is checked, so the progress dialog closes for any
            // response delivered here.
            dismissProgressDialog();
            RequestType request = response.getRequestType();
            // Only PutInvite responses are acted on; other request types reaching this listener
            // are ignored.
            switch (request) {
                case PutInvite: {
                    if (response.isSuccess()) {
                        String title = DiscussionActivityWithCardUi.this.getString(R.string.menu_invite_people);
                        String message = String.format(
                                DiscussionActivityWithCardUi.this.getString(R.string.menu_invite_people_description),
                                inviteCode
                        );
                        String copyCode = DiscussionActivityWithCardUi.this.getString(R.string.menu_invite_copy_code);
                        String emailCode = DiscussionActivityWithCardUi.this.getString(R.string.menu_invite_email_code);
                        String smsCode =DiscussionActivityWithCardUi.this.getString(R.string.menu_invite_sms_code);

                        // The button ids "copy", "email" and "sms" must match the strings checked
                        // in onDialogAction, and TAG must match its tag check.
                        new ButtonDialogFragment.Builder(title, message, TAG).
                                setListener(DiscussionActivityWithCardUi.this).
                                addButton("copy", copyCode).
                                addButton("email", emailCode).
                                addButton("sms",smsCode).
                                setCancelable(true).showDialog(DiscussionActivityWithCardUi.this);

                    } else {
                        showResponseError(response);
                    }
                    break;

                }
            }
        }
    };
}
