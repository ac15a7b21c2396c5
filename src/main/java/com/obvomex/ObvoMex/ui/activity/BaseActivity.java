package com.obvomex.ObvoMex.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;
import com.obvomex.ObvoMex.utils.Popup;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

/**
 * The app's screens: warnings and the server's errors in a dialog, and the session they run in.
 */
public class BaseActivity extends ParentBaseActivity {

    public void showWarningDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The server's message for a failed call, or a general one when it gave none. */
    public void showResponseError(Response response) {
        String message = response == null || response.getRestError() == null ? null : response.getRestError().getErrorMsg();
        showWarningDialog(message == null || message.isEmpty() ? getString(R.string.error_msg_server) : message);
    }

    /** Whether the user may go on: a guest is told to sign up first. */
    public boolean checkGuestUserWithWarning() {
        MainUser user = AppDelegate.getUserManager().getUser();
        if (user != null && user.isGuest()) {
            showWarningDialog(getString(R.string.warning_msg_guest_user));
            return false;
        }
        return true;
    }

    /** Runs onReady once the session has its user; without a sign-in, opens the sign-in form instead. */
    protected void withSession(Runnable onReady) {
        if (AppDelegate.getUserManager().getUser() != null) {
            onReady.run();
            return;
        }
        showProgressDialog(R.string.dialog_msg_wait);
        AppDelegate.getInstance().startSession(new AppDelegate.SessionListener() {
            @Override
            public void userBlocked(MainUser user) {
                dismissProgressDialog();
                showWarningDialog(getString(R.string.warning_msg_user_blocked));
            }

            @Override
            public void communityReady(Community community) {
            }

            @Override
            public void userReady(MainUser user) {
            }

            @Override
            public void loginRequired() {
                dismissProgressDialog();
                startActivity(new Intent(BaseActivity.this, SplashActivity.class)
                        .putExtra("SplashContainerFragmentShowLoginForm", true));
                finish();
            }

            @Override
            public void sessionReady() {
                dismissProgressDialog();
                onReady.run();
            }

            @Override
            public void onApiError(Response response) {
                dismissProgressDialog();
                showResponseError(response);
            }

            @Override
            public void checkHandleOfflineSupport() {
            }
        });
    }

    /** Moves the screen's fragment container to a new fragment of the given class. */
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> fragmentClass) {
        return new SegueBuilder<>(this, fragmentClass, R.id.fragmentContainerLayout);
    }

    /** A member whose profile leads to a feed topic: opens the feed topics instead, and says so. */
    public boolean isUserProfileAttachedToFeedTopic(com.obvomex.ObvoMex.api.model.response.GuestUser user) {
        if (!user.isNavigateToFeedTopic()) return false;
        com.obvomex.ObvoMex.ui.ApplicationPager.openFeedTopicActivity(this);
        return true;
    }

    /** The server failed: the message in a warning. */
    public void showMsgServerError(String message) {
        showWarningDialog(message);
    }

    /** A card's menu at the anchor: share its link through another app, or copy it; the listener, if any, hears the pick. */
    public void showCardMenu(String url, Popup.DefaultPopupClickListener listener, View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(0, 0, 0, R.string.card_menu_share);
        menu.getMenu().add(0, 1, 1, R.string.card_menu_copy_link);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, url), getString(R.string.card_menu_share)));
            } else {
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(url, url));
            }
            if (listener != null) listener.onDefaultPopupClick(item.getItemId(), url);
            return true;
        });
        menu.show();
    }

    /** A short warning at the foot of the screen. */
    public void showWarning(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Why the permissions are needed; OK asks for them again. */
    public void showAlertDialog(String title, String message, String[] permissions) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 0))
                .setNegativeButton(R.string.button_cancel, null).show();
    }

    /** The system's answer to a permission prompt goes to the PermissionHelper that asked. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** A portfolio post's menu: share or copy the post's link. */
    public void showCardMenuForPortfolio(com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioShareData data, Object item, View anchor, Popup.DefaultPopupClickListener listener) {
        showCardMenu(data.getPostLink(), listener, anchor);
    }

    /** A part of the screen (a fragment) that may take the back button first. */
    public interface BackButtonListener {
        /** True when it handled the press, so the screen stays. */
        boolean onBackButtonPressed();
    }

    private BackButtonListener backButtonListener;

    public void setBackButtonListener(BackButtonListener listener) {
        backButtonListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backButtonListener != null && backButtonListener.onBackButtonPressed()) return;
        super.onBackPressed();
    }
}
