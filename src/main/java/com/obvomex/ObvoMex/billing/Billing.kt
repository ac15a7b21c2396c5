/*
 * Wraps the Play Billing client for one Activity: it builds and connects the client at
 * construction and acts as both its connection listener and its purchase listener. Callers
 * register a BillingStateListener under a request token before the connection finishes so it can
 * get onReady, then issue requests that are posted to the main thread one second later. Launch
 * errors go back to the listener for the matching token. Completed purchases go to the most
 * recently added listener and are then acknowledged, or consumed if acknowledgement fails.
 */
package com.obvomex.ObvoMex.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.obvomex.ObvoMex.utils.logs.AndroidLogger
import com.obvomex.ObvoMex.utils.logs.L
import org.json.JSONException

class Billing(private var hostActivity: Activity) : BillingClientStateListener,
    PurchasesUpdatedListener {
    /**
     * The current listener is the last one added; only it receives onPurchase calls from purchase
     * updates and from queryPurchase.
     */
    private var billingListener: BillingStateListener? = null
    internal val billingClient: BillingClient
    /**
     * Set only by a successful setup and cleared on disconnect; requestPurchase launches nothing
     * while it is false.
     */
    private var serviceBound = false
    /**
     * Main-looper handler, so every posted request and result runnable runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Listeners keyed by request token; these receive onReady and onPurchaseError.
     */
    internal val requestTokenBillingListener =
        HashMap<Int, BillingStateListener>()

    val isServiceBound: Boolean
        get() = serviceBound

    init {
        this.billingClient = BillingClient.newBuilder(hostActivity)
            .setListener(this).enablePendingPurchases().build()
        // The connection starts at construction; its result arrives in onBillingSetupFinished.
        billingClient.startConnection(this)
    }

    fun addListener(requestToken: Int, billingListener: BillingStateListener) {
        requestTokenBillingListener[requestToken] = billingListener
        // Adding also makes this listener the current one, replacing any earlier one.
        this.billingListener = billingListener
    }

    fun removeListener(requestToken: Int) {
        requestTokenBillingListener.remove(requestToken)
        // The current listener is cleared whichever token is removed, so purchase updates reach no
        // listener until another is added.
        billingListener = null
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // A cancelled or failed flow, or a null list, is ignored here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                // Each purchase is handled in its own try, so a failure in one listener call or
                // acknowledgement is logged and the loop moves on to the next purchase.
                try {
                    this.billingListener?.onPurchase(purchase)
                    handleNonConsumablePurchase(purchase)
                } catch (e: Exception) {
                    AndroidLogger.logException(e.message)
                }
            }
        }

    }

    private fun handleNonConsumablePurchase(purchase: Purchase) {
        // Pending purchases are skipped; only purchased ones that are not yet acknowledged get
        // acknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult ->
                    if (billingResult.responseCode != BillingResponseCode.OK) {
                        // When acknowledgement fails, the purchase is consumed instead.
                        consume(purchase)
                    } else {
                        Log.i("TAG", "Acknowledge: ")
                    }
                }
            }
        }
    }


    private fun consume(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        billingClient.consumeAsync(
            consumeParams,
            object : ConsumeResponseListener {
                override fun onConsumeResponse(billingResult: BillingResult, token: String) {
                    if (billingResult.responseCode != BillingResponseCode.OK) {
                        Log.e("BillingClient", "Failed to consume purchase $billingResult")
                    } else {
                        Log.i("TAG", "Acknowledge: ")
                    }
                }
            })
    }

    override fun onBillingServiceDisconnected() {
        serviceBound = false
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            this.serviceBound = true
            // Only listeners already registered when setup finishes get onReady; a failed setup
            // leaves serviceBound unchanged and notifies none.
            for (billingStateListener in requestTokenBillingListener.values) {
                billingStateListener.onReady()
            }
        }
    }

    fun querySkuDetails(
        requestToken: Int,
        skuIdList: ArrayList<String>,
        type: String,
        showLoader: Boolean
    ) {
        Log.e("SkuList", skuIdList.toString())
        Log.e("type", type)
        Log.e("request token", "" + requestToken)
        // The query runs one second later on the main thread through QuerySkuDetailsRunnable.
        handler.postDelayed(
            QuerySkuDetailsRunnable(this, skuIdList, type, requestToken),
            1000
        )
    }

    fun requestPurchase(requestToken: Int, skuDetails: SkuDetails, planId: String?) {
        // Runs one second later; if the service is not bound at that moment, nothing is launched
        // and no listener is told.
        handler.postDelayed({
            if (serviceBound) {
                try {
                    val flowParamsBuilder =
                        BillingFlowParams.newBuilder()

                    flowParamsBuilder.setSkuDetails(skuDetails)

                    val purchaseResult =
                        billingClient.launchBillingFlow(hostActivity, flowParamsBuilder.build())
                    // A launch that is refused, for example with ITEM_ALREADY_OWNED, goes to
                    // onPurchaseError of the listener for this token if one is registered; the
                    // outcome of a launched flow arrives later in onPurchasesUpdated.
                    if (purchaseResult.responseCode != BillingResponseCode.OK) {
                        if (requestTokenBillingListener.containsKey(requestToken)) {
                            requestTokenBillingListener[requestToken]!!.onPurchaseError(
                                purchaseResult.responseCode
                            )
                        }
                    }
                } catch (e: Exception) {
                    AndroidLogger.logException(e.message)
                }

            }
        }, 1000)
    }

    fun consumePurchase(requestToken: Int, purchase: Purchase) {
        handler.postDelayed(ConsumePurchaseRunnable(this, purchase, requestToken), 1000)
    }

    fun requestGetPurchases(requestToken: Int, purchaseType: String) {
        handler.postDelayed(
            RequestGetPurchasesRunnable(
                this,
                purchaseType,
                requestToken
            ), 1000
        )
    }

    fun sendGetPurchasesResultInCallback(requestToken: Int, list: List<Purchase>) {

        // The product list is built at once and then posted without delay.
        val productList = getSkuListFromProductIdList(list)

        handler.post(
            SendGetPurchasesResultRunnable(
                this,
                requestToken,
                productList
            )
        )

    }

    fun requestGetSubsPurchasesAll(requestToken: Int, purchaseType: String) {
        handler.postDelayed(
            RequestGetSubsPurchasesAllRunnable(
                this,
                purchaseType
            ), 1000
        )
    }

    /**
     * The answer comes with the store's callback: each purchase goes to the current listener, then
     * onResult tells whether there was any.
     */
    fun queryPurchase(purchaseType: String, onResult: (Boolean) -> Unit = {}) {
        billingClient.queryPurchasesAsync(purchaseType) { billingResult, arrayPurchasedItem ->
            var isPurchased = false
            // onResult gets false both for an error response and for an empty list.
            if (billingResult.responseCode == BillingResponseCode.OK && arrayPurchasedItem.size > 0) {
                try {
                    for (i in arrayPurchasedItem.indices) {
                        isPurchased = true
                        billingListener?.onPurchase(arrayPurchasedItem[i])
                    }
                } catch (e: JSONException) {
                    L.e(e)
                }
            }
            onResult(isPurchased)
        }
    }

    /**
     * Maps each purchase to a CustomSku holding its first product id and two empty strings; for
     * example, skus ["a","b"] gives CustomSku("a","","").
     */
    private fun getSkuListFromProductIdList(list: List<Purchase>): List<CustomSku> {
        val skuList: MutableList<CustomSku> =
            ArrayList()

        try {
            for (i in list.indices) {
                val json: Purchase = list.get(i)
                if (json != null) {
                    // A purchase with no ids throws here; the catch below ends the loop, and the
                    // list keeps only the purchases before it.
                    val sku: String = json.skus[0]
                    skuList.add(CustomSku(sku, "", ""))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return skuList
    }


    fun requestUpgradePurchase(
        requestToken: Int,
        oldPurchaseToken: String,
        skuDetails: SkuDetails
    ) {
        handler.postDelayed({
            val subscriptionUpdateParams =
                SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldPurchaseToken)
                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE)
                    .build()

            val flowParamsBuilder =
                BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                    .build()

            val purchaseResult = billingClient.launchBillingFlow(
                hostActivity,
                flowParamsBuilder
            )

            // As in requestPurchase, only a refused launch is reported to the token's listener.
            if (purchaseResult.responseCode != BillingResponseCode.OK) {
                if (requestTokenBillingListener.containsKey(requestToken)) {
                    requestTokenBillingListener[requestToken]!!.onPurchaseError(
                        purchaseResult.responseCode
                    )
                }
            }

        }, 1000)
    }


}
