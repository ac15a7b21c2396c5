package com.obvomex.ObvoMex.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;
import com.obvomex.ObvoMex.billing.Billing;
import com.obvomex.ObvoMex.billing.BillingStateListener;
import com.obvomex.ObvoMex.billing.CustomSku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The prompts that unlock content bought in the store or with coins. The store is Play Billing,
 * which sells nothing here; this build has no coin wallet, so that prompt tells the user and leaves
 * the content locked.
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

    public static void unlockCoinCard(Activity activity, AccessControlBean bean) {
        show(activity, activity.getString(R.string.coin_popup, bean.getTitle()));
    }

    private static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }
}
