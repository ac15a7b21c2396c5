/*
 * The activity's screens share this model through activityViewModels, reading and writing the
 * card, amount, selected row, donor and card details as LiveData. On creation it asks the Google
 * Pay client whether this device can pay with the card method below, and publishes the answer in
 * canUseGooglePay. getLoadPaymentDataTask builds the full payment request from that same card
 * method plus Stripe tokenization, the community's merchant id and the amount. It returns the task
 * that opens the payment sheet.
 */
package com.obvomex.ObvoMex.donation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.donation.model.CardInfo
import com.obvomex.ObvoMex.donation.model.UserInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * One donation in progress, shared by the activity and its screens: the feed card, the chosen amount,
 * the donor and the card; and the Google Pay client that can pay it instead of a card.
 */
class DonationViewModel(application: Application) : AndroidViewModel(application) {

    val newsFeedItem = MutableLiveData<NewsFeedItem>()
    val donationamount = MutableLiveData<String>()
    /**
     * Index of the chosen fixed amount; DonationDetailFragment redraws the amount list whenever it
     * changes.
     */
    val donationlistselectedindex = MutableLiveData<Int>()
    val userInfo = MutableLiveData<UserInfo>()
    val cardInfo = MutableLiveData<CardInfo>()
    val enableGooglePay = MutableLiveData<Boolean>()

    private val paymentsClient = Wallet.getPaymentsClient(application,
        Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build())

    /**
     * Both requests use this card method. The readiness check sends it as is, and the payment
     * request sends a copy with tokenization added, so this object itself is not changed.
     */
    private val cardPaymentMethod = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
            .put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA")))
            .put("billingAddressRequired", true))

    /** Whether this device can pay with Google Pay. */
    val canUseGooglePay: LiveData<Boolean> = MutableLiveData<Boolean>().also { canUse ->
        val request = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
        // The answer arrives asynchronously, so until it does the LiveData holds no value; a
        // failed task and a false result both publish false.
        paymentsClient.isReadyToPay(IsReadyToPayRequest.fromJson(request.toString()))
            .addOnCompleteListener { canUse.value = it.isSuccessful && it.result == true }
    }

    /** The Google Pay sheet's task for the amount, in dollars and cents, paid to the community's merchant through Stripe. */
    fun getLoadPaymentDataTask(amount: Double): Task<PaymentData> {
        val tokenization = JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters", JSONObject()
            .put("gateway", "stripe")
            .put("stripe:version", "2018-10-31")
            .put("stripe:publishableKey", getApplication<Application>().getString(R.string.STRIPE_PUBLISHABLE_KEY)))
        // The amount is written with two decimals and Locale.US, so 12.5 becomes totalPrice
        // "12.50" with a dot whatever the phone's language.
        val request = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(JSONObject(cardPaymentMethod.toString())
                .put("tokenizationSpecification", tokenization)))
            .put("merchantInfo", JSONObject().put("merchantId", AppSession.getInstance().obvoMexClient.google_pay_merchant_id))
            .put("transactionInfo", JSONObject()
                .put("totalPrice", String.format(Locale.US, "%.2f", amount))
                .put("totalPriceStatus", "FINAL")
                .put("currencyCode", "USD")
                .put("countryCode", "US"))
        return paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toString()))
    }
}
