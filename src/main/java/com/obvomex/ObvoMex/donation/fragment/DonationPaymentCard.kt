/*
 * Takes card details from a form, checks them on the device, and trades them with Stripe for a
 * token. It then registers that token with the app's server and pays the donation with the card id
 * the server returns. A tap on the pay button starts the chain isFormDataValid, then the Card
 * validation methods, then getTokenFromStripe, saveNewCardToServer and makefinalpayment. Each step
 * after the Stripe request starts from the previous step's async callback. The spinner and the
 * disabled button are set once before the token request, and the failure paths shown each restore
 * them. The donation amount, user info and feed item are read from the activity-scoped view model
 * and must already be set when payment begins.
 */
package com.obvomex.ObvoMex.donation.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.AddCardResponse
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.donation.DonationDetailsActivity
import com.obvomex.ObvoMex.donation.DonationViewModel
import com.obvomex.ObvoMex.donation.model.CardInfo
import com.obvomex.ObvoMex.donation.model.DonationPaymentRequest
import com.obvomex.ObvoMex.ui.widget.CustomEditText
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.OnResultListener
import org.json.JSONObject
import java.util.UUID

/**
 * The view model is the activity's, so the fragment can be re-created.
 */
class DonationPaymentCard : Fragment() {

    /**
     * This fragment writes cardInfo. makefinalpayment reads donationamount, userInfo and
     * newsFeedItem with !!, so a null value there throws at payment time.
     */
    val viewModel: DonationViewModel by activityViewModels()

    //* card declarations */
    lateinit var et_card_number: CustomEditText
    /**
     * These views are lateinit and bound in onCreateView. Any method or callback that reads them
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var et_name_on_card: CustomEditText
    lateinit var et_expiration_date: CustomEditText
    lateinit var tv_make_payment: RobotoMediumTextView
    lateinit var checkbox_save_card: CheckBox
    lateinit var et_cvv: CustomEditText

    lateinit var progress: ProgressBar


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.donation_payment_card, container, false)

        //* card init*/

        et_card_number = view.findViewById<CustomEditText>(R.id.et_card_number)
        // SRC_ATOP paints the primary colour only over the opaque pixels of each field's
        // background drawable, so the drawable's shape and alpha are kept.
        et_card_number.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_ATOP)
        et_name_on_card = view.findViewById<CustomEditText>(R.id.et_name_on_card)
        et_name_on_card.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_ATOP)
        et_expiration_date = view.findViewById<CustomEditText>(R.id.et_expiration_date)
        et_expiration_date.background.setColorFilter(AppUtils.getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_ATOP)
        et_cvv = view.findViewById<CustomEditText>(R.id.et_cvv)
        et_cvv.background.setColorFilter(AppUtils.getObvomexPrimaryColorCms(context), PorterDuff.Mode.SRC_ATOP)
        checkbox_save_card = view.findViewById<CheckBox>(R.id.checkbox_save_card)
        tv_make_payment = view.findViewById<RobotoMediumTextView>(R.id.tv_make_payment)
        tv_make_payment.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))

        progress = view.findViewById<ProgressBar>(R.id.progress)


        //* card click*/
        tv_make_payment.setOnClickListener(View.OnClickListener {

            // isFormDataValid only rejects blank fields. Format checks happen below, through
            // expiry parsing and the Card validators.
            if (isFormDataValid()) {

                // cardInfo is stored before the expiry is parsed or the card is validated, so the
                // view model holds the typed values even when a later check rejects them.
                viewModel.cardInfo.value = CardInfo(
                    et_card_number.text.toString(),
                    et_name_on_card.text.toString(),
                    et_expiration_date.text.toString(),
                    et_cvv.text.toString(),
                    checkbox_save_card.isChecked
                )
                // expiration date is entered as month/year
                val sDate = et_expiration_date.text.toString().split("/".toRegex())
                // For example, "08/27" gives month 8 and year 27, and "08/2027" gives year 2027.
                // "0827" has no second part, so expYear is null. "08 / 27" also fails, because
                // toIntOrNull does not accept the surrounding spaces.
                val expMonth = sDate.getOrNull(0)?.toIntOrNull()
                val expYear = sDate.getOrNull(1)?.toIntOrNull()
                if (expMonth == null || expYear == null) {
                    DialogUtils.showDescriptionDialog(
                        requireContext(),
                        context!!.getString(R.string.err_enter_valid_expiry_date)
                    )
                    return@OnClickListener
                }
                // Spaces in the typed card number become dashes before the number is handed to
                // Card. sDate[0] is read as the month and sDate[1] as the year; a field without a
                // slash or with a non-numeric part is reported as an invalid expiry date.
                val card = Card(
                    et_card_number.text.toString().replace(" ", "-"),
                    expMonth,
                    expYear,
                    et_cvv.text.toString()
                )
                card.setName(et_name_on_card.text.toString().trim())


                // The checks run in order: number, expiry, CVC, then the whole card. Only the
                // first failing check produces a dialog, and nothing is sent to Stripe.
                if (!card.validateNumber()) {
                    DialogUtils.showDescriptionDialog(
                        requireContext(),
                        context!!.getString(R.string.err_enter_valid_card_no)
                    )

                } else if (!card.validateExpiryDate()) {
                    DialogUtils.showDescriptionDialog(
                        requireContext(),
                        context!!.getString(R.string.err_enter_valid_expiry_date)
                    )
                } else if (!card.validateCVC()) {
                    DialogUtils.showDescriptionDialog(
                        requireContext(),
                        context!!.getString(R.string.err_enter_valid_cvv)
                    )
                } else if (!card.validateCard()) {
                    DialogUtils.showDescriptionDialog(
                        requireContext(),
                        context!!.getString(R.string.err_enter_valid_card_detail)
                    )
                } else {


                    // The spinner is shown just before the async token request. It is hidden again
                    // when a request fails.
                    progress.visibility = View.VISIBLE
                    // Disabling the button stops a second tap from starting another token request
                    // while one is in flight. It is enabled again only on the failure paths.
                    tv_make_payment.isEnabled = false
                    getTokenFromStripe(card)
                }


            }


        })


        return view
    }

    override fun onResume() {
        // The hard cast needs the host activity to be DonationDetailsActivity. Any other host
        // throws ClassCastException here.
        super.onResume()
        (activity as DonationDetailsActivity).showBackButton(true)
    }


    fun getTokenFromStripe(card: Card) {

        // A new Stripe client is made on each call, with the publishable key read from resources.
        // Both !! need the fragment to be attached.
        val stripe = Stripe(activity!!, context!!.getString(R.string.STRIPE_PUBLISHABLE_KEY))


        // createToken is asynchronous. The result comes back through onError or onSuccess, and
        // only onError resets the UI.
        stripe.createToken(
            card,
            object : TokenCallback {

                override fun onError(error: java.lang.Exception) {
                    // Hiding the spinner and enabling the button lets the user fix the card and
                    // try again.
                    progress.visibility = View.GONE
                    tv_make_payment.isEnabled = true
                    Log.d("Stripe", " Token error: " + error.message);

                    // A null exception message falls back to the generic server-error string, so
                    // the toast never shows "null".
                    val errorMessage = error.message ?: getString(
                        R.string.warning_msg_unidentified_server_error
                    )

                    Toast.makeText(
                        activity,
                        errorMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onSuccess(token: Token) {
                    // The token id goes straight to the server. The spinner stays visible and the
                    // button stays disabled until that request or the payment request fails.
                    saveNewCardToServer(token.id)
                    Log.d("Stripe", " Token received");
                }
            })


    }

    /**
     * Fields are checked in order: card number, name, expiry, CVV. The method toasts about the
     * first blank one and returns false. Trimming means a field holding only spaces counts as
     * blank.
     */
    fun isFormDataValid(): Boolean {

        if (TextUtils.isEmpty(et_card_number.text.toString().trim())) {
            Toast.makeText(
                requireContext(),
                "Please Enter Card Number",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (TextUtils.isEmpty(et_name_on_card.text.toString().trim())) {
            Toast.makeText(
                requireContext(),
                "Please Enter Card  Name",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (TextUtils.isEmpty(et_expiration_date.text.toString().trim())) {
            Toast.makeText(
                requireContext(),
                "Please Enter Expiry Date ",
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (TextUtils.isEmpty(et_cvv.text.toString().trim())) {
            Toast.makeText(
                requireContext(),
                "Please Enter CVV Number ",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }


        return true
    }


    private fun saveNewCardToServer(id: String) {

        // The checkbox state is sent together with the Stripe token id.
        RestContext.savePaymentCardAsync(id,
            checkbox_save_card.isChecked,
            object : OnResultListener<Response> {
                override fun onResult(result: Response) {
                    Log.d("Stripe", " saveNewCardToServer  inside onResult  : ")
                    if (result.isSuccess) {
                        // A successful result is assumed to be an AddCardResponse. Its id, not the
                        // Stripe token id, is what the payment request uses.
                        val addCardResponse: AddCardResponse = result as AddCardResponse
                        Log.d("Stripe", " addCardResponse : " + Gson().toJson(addCardResponse))
                        makefinalpayment(addCardResponse.id)


                    } else {
                        /* If error occurs */
                        progress.visibility = View.GONE
                        tv_make_payment.isEnabled = true
                        // shown records whether a specific server message was toasted. When it
                        // stays false, including when JSON parsing throws, the generic message is
                        // used instead.
                        var shown = false
                        try {
                            val restError = result.restError
                            context!!.getString(R.string.vr_something_went_wrong)

                            // errorMsg must be JSON whose "errors" value is itself a JSON string
                            // holding an "error" key. Any other shape is logged, and the user
                            // sees a generic message.
                            val jsonObjectInner = JSONObject(restError.errorMsg)
                            // For example, an errorMsg of {"errors":"{\"error\":\"Card
                            // declined\"}"} leads to the toast " Error : Card declined".
                            if (jsonObjectInner.has("errors")) {
                                val jsonObject = JSONObject(
                                    jsonObjectInner.getString("errors")
                                )
                                if (jsonObject.has("error")) {

                                    val error: String = jsonObject.getString("error")
                                    Toast.makeText(
                                        context,
                                        " Error : $error",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    shown = true
                                    Log.d("Stripe", " addCardResponse  error : " + error)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Log.d(
                                "Stripe",
                                " addCardResponse  Exception  : $e"
                            )
                            e.printStackTrace()
                        }
                        if (!shown) {
                            // context?.let skips the fallback toast when the fragment is no longer
                            // attached by the time the response arrives.
                            context?.let {
                                Toast.makeText(
                                    it,
                                    it.getString(R.string.vr_something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
        )

    }


    /**
     * Builds one DonationPaymentRequest from the view model and the server's card id, then treats
     * the string status "true" as a successful payment.
     */
    fun makefinalpayment(cardgeneratedid: String) {

        val donation_amount = viewModel.donationamount.value!!.toDouble()
        val donation_userinformation = viewModel.userInfo.value!!
        val user_phone_code = viewModel.userInfo.value!!.phone_country_code
        // A fresh random UUID is made for each call, with its dashes removed, leaving 32 hex
        // characters.
        val random_uuid = UUID.randomUUID().toString().replace("-", "")
        // The content id is a string that is parsed to Int, so a non-numeric id throws
        // NumberFormatException before any request is sent.
        val feedid = viewModel.newsFeedItem.value!!.content.getID().toInt()
        val donation_id = viewModel.newsFeedItem.value!!.id


        RestContext.makePaymentForDonation(
            DonationPaymentRequest(
                donation_amount, donation_userinformation, user_phone_code, "android",
                random_uuid, feedid, donation_id, cardgeneratedid, "en", "Stripe", "2"
            ),
            object : OnResultListener<Response> {
                override fun onResult(result: Response) {
                    Log.d("Stripe", " Response 1: " + Gson().toJson(result.getResponse()));
                    Log.d("Stripe", " Response 2: " + Gson().toJson(result.response.getString("status")));
                    // The status is compared as text. Any other value, including "false", takes
                    // the failure branch.
                    if (result.response.getString("status").equals("true")) {




                        (activity as? DonationDetailsActivity)?.movetoNextScreen("donation_confirm")


                    } else if (view != null) {

                        // This branch runs only while the fragment's view exists. If the view is
                        // gone, the spinner and button are left unchanged. On success they are not
                        // reset either, because the activity moves on to the confirmation screen.
                        progress.visibility = View.GONE
                        tv_make_payment.isEnabled = true
                        DialogUtils.showDescriptionDialog(
                            requireContext(), "Payment is failed , Please try another card"
                        )

                    }

                }
            })

    }


}
