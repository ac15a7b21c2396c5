package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.billing.Billing;
import com.obvomex.ObvoMex.billing.BillingStateListener;
import com.obvomex.ObvoMex.billing.CustomSku;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The prompts that unlock locked content. The store is Play Billing, which sells nothing here, so a
 * store purchase leaves the content locked; coins are spent on the server, which then unlocks the
 * content for the user.
 */
public class ContentAccessUtil {

    private static final int REQUEST_IN_APP_PURCHASE = 601;

    /**
     * Asks the store for the content's product and starts its purchase. When the store can't sell it
     * (none here), the prompt says so and the content stays locked.
     */
    public static void openVipPopUpForInAppPurchase(Activity activity, AccessControlBean bean) {
        String productId = bean.getProductSku() != null && bean.getProductSku().getSku() != null
                ? bean.getProductSku().getSku() : bean.getAndroidProductId();
        Billing billing = new Billing(activity);
        billing.addListener(REQUEST_IN_APP_PURCHASE, new BillingStateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onSkuDetails(List<? extends SkuDetails> skuDetailsList) {
                if (skuDetailsList.isEmpty()) onPurchaseError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                else billing.requestPurchase(REQUEST_IN_APP_PURCHASE, skuDetailsList.get(0), null);
            }

            @Override
            public void onPurchase(Purchase purchase) {
            }

            @Override
            public void onPurchaseError(int responseCode) {
                billing.removeListener(REQUEST_IN_APP_PURCHASE);
                show(activity, activity.getString(R.string.purchase_popup, bean.getTitle()));
            }

            @Override
            public void onPurchasesReceived(List<? extends CustomSku> productList) {
            }
        });
        billing.querySkuDetails(REQUEST_IN_APP_PURCHASE, new ArrayList<>(Collections.singletonList(productId)),
                BillingClient.SkuType.INAPP, true);
    }

    /**
     * Offers to spend the content's coin cost. On yes the coins are spent on the server (which refuses
     * past the balance and its error is shown), then the content is unlocked in the session's user, so
     * the caller's own check lets it through, and on the server.
     */
    public static void unlockCoinCard(Activity activity, AccessControlBean bean) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.coin_popup, TextUtils.isEmpty(bean.getTitle())
                        ? activity.getString(R.string.this_content) : bean.getTitle(), NumberFormat.getInstance().format(bean.getCoinCost())))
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
