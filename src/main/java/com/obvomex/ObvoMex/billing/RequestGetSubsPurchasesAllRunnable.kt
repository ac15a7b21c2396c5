package com.obvomex.ObvoMex.billing

/** Hands every purchase of the type to the current listener (see Billing.queryPurchase). */
class RequestGetSubsPurchasesAllRunnable(
    private val billing: Billing,
    private val purchaseType: String
) : Runnable {
    override fun run() {
        billing.queryPurchase(purchaseType)
    }
}
