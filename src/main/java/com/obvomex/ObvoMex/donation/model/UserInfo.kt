/*
 * Buyer contact details, serialized by Gson under the buyer_info key of DonationPaymentRequest.
 */
package com.obvomex.ObvoMex.donation.model

import com.google.gson.annotations.SerializedName

/**
 * The phone number and its country code are separate strings, each written under its own JSON key.
 */
data class UserInfo(

        @SerializedName("first_name")
        var first_name:String,

        @SerializedName("last_name")
        var last_name:String,

        @SerializedName("email")
        var email:String,

        @SerializedName("phone_country_code")
        var phone_country_code:String,

        @SerializedName("phone")
        var phone:String
)
