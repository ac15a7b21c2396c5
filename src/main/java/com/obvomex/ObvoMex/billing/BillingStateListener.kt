package com.obvomex.ObvoMex.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * What Billing tells the screen that asked: the connection is ready, a purchase was made or failed,
 * and the answers to its product and purchase queries.
 */
interface BillingStateListener {
    fun onReady()
    fun onPurchase(purchase: Purchase)
    fun onPurchaseError(responseCode: Int)
    fun onSkuDetails(skuDetailsList: List<SkuDetails>)
    fun onPurchasesReceived(productList: List<CustomSku>)
}
