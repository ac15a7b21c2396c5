package com.obvomex.ObvoMex.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

/** Consumes the purchase so it can be bought again; a refusal goes to the token's listener. */
class ConsumePurchaseRunnable(
    private val billing: Billing,
    private val purchase: Purchase,
    private val requestToken: Int
) : Runnable {
    override fun run() {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billing.billingClient.consumeAsync(params) { billingResult, _ ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                billing.requestTokenBillingListener[requestToken]?.onPurchaseError(billingResult.responseCode)
            }
        }
    }
}
