/*
 * Request body for a donation payment, mapped for Gson. Each @SerializedName fixes the JSON key,
 * so renaming a Kotlin property leaves the wire format unchanged. The buyer's details nest as a
 * UserInfo object under the buyer_info key.
 */
package com.obvomex.ObvoMex.donation.model

import com.google.gson.annotations.SerializedName

/**
 * All eleven properties are non-null with no defaults, so each value must be supplied at
 * construction; amount is written to JSON as a number.
 */
data class DonationPaymentRequest(

        @SerializedName("amount")
        var amount:Double,

        @SerializedName("buyer_info")
        var buyer_info:UserInfo,

        @SerializedName("country_code")
        var country_code:String,

        @SerializedName("device_type")
        var device_type:String,

        @SerializedName("donation_idempotency_key")
        var donation_idempotency_key:String,

        @SerializedName("donation_lock_id")
        var donation_lock_id:Int,

        @SerializedName("feed_id")
        var feed_id:String,

        @SerializedName("id")
        var id:String,

        @SerializedName("language_code")
        var language_code:String,

        @SerializedName("payment_platform")
        var payment_platform:String,

        @SerializedName("screen_type")
        var screen_type:String

)
