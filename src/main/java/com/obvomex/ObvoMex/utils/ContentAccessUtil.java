package com.obvomex.ObvoMex.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;

import java.text.NumberFormat;

/**
 * The prompts that unlock locked content. The store cannot be had here, so a store purchase only
 * tells the user; coins are spent on the server, which then unlocks the content for the user.
 */
public class ContentAccessUtil {

    public static void openVipPopUpForInAppPurchase(Activity activity, AccessControlBean bean) {
        show(activity, activity.getString(R.string.purchase_popup, bean.getTitle()));
    }

    /**
     * Offers to spend the content's coin cost. On yes the coins are spent on the server (which refuses
     * past the balance and its error is shown), then the content is unlocked in the session's user, so
     * the caller's own check lets it through, and on the server.
     */
    public static void unlockCoinCard(Activity activity, AccessControlBean bean) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.coin_popup, bean.getTitle(), NumberFormat.getInstance().format(bean.getCoinCost())))
                .setNegativeButton(R.string.button_no, null)
                .setPositiveButton(R.string.button_yes, (dialog, which) -> CoinManager.decrementUserBalanceAsync(bean.getCoinCost(), result -> {
                    if (!result.isSuccess()) {
                        String message = result.getRestError() == null ? null : result.getRestError().getErrorMsg();
                        show(activity, message == null || message.isEmpty() ? activity.getString(R.string.error_msg_server) : message);
                        return;
                    }
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    mainUser.addUnlockedContent(bean.getItemId());
                    AppDelegate.getAPIClient().request(RequestType.UnlockContent,
                            RequestBuilder.getBuilder().setPathIds(mainUser.getId(), bean.getItemId()).build(), null);
                }))
                .show();
    }

    private static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }
}
