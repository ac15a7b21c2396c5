package com.obvomex.ObvoMex.billing

/** Hands the owned products to the token's listener. */
class SendGetPurchasesResultRunnable(
    private val billing: Billing,
    private val requestToken: Int,
    private val productList: List<CustomSku>
) : Runnable {
    override fun run() {
        billing.requestTokenBillingListener[requestToken]?.onPurchasesReceived(productList)
    }
}
