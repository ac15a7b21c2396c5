package com.obvomex.ObvoMex.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.SkuDetailsParams

/** Asks the store for the products' details; the answer, or its error code, goes to the token's listener. */
class QuerySkuDetailsRunnable(
    private val billing: Billing,
    private val skuIdList: ArrayList<String>,
    private val type: String,
    private val requestToken: Int
) : Runnable {
    override fun run() {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuIdList).setType(type).build()
        billing.billingClient.querySkuDetailsAsync(params) { billingResult, list ->
            val listener = billing.requestTokenBillingListener[requestToken]
            if (billingResult.responseCode == BillingResponseCode.OK) {
                listener?.onSkuDetails(list ?: emptyList())
            } else {
                listener?.onPurchaseError(billingResult.responseCode)
            }
        }
    }
}
