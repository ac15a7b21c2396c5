package com.obvomex.ObvoMex.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode

/** Asks the store what the user owns of the type; the products go to the token's listener. */
class RequestGetPurchasesRunnable(
    private val billing: Billing,
    private val purchaseType: String,
    private val requestToken: Int
) : Runnable {
    override fun run() {
        billing.billingClient.queryPurchasesAsync(purchaseType) { billingResult, purchases ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                billing.sendGetPurchasesResultInCallback(requestToken, purchases)
            } else {
                billing.requestTokenBillingListener[requestToken]?.onPurchaseError(billingResult.responseCode)
            }
        }
    }
}
