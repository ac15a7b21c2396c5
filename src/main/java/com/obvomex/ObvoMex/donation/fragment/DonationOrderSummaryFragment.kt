/*
 * Shows the summary of a pending donation: an image or GIF for the shared feed item, its title,
 * and the chosen amount as dollars in four text views. All state comes from a DonationViewModel
 * scoped to the hosting activity, so the amount, feed item and user info set on earlier screens
 * are read here rather than passed in. Without user info only a continue button shows, leading to
 * the personal details step; with it the card and Google Pay options show instead. Google Pay
 * builds a task in the view model, resolves it through AutoResolveHelper, and the result is routed
 * by request code in onActivityResult.
 */
package com.obvomex.ObvoMex.donation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.donation.DonationDetailsActivity
import com.obvomex.ObvoMex.donation.DonationViewModel
import com.obvomex.ObvoMex.ui.activity.PersonalInformationActivity
import com.obvomex.ObvoMex.ui.widget.RobotoLightTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.ui.widget.base.BaseButtonTF
import com.obvomex.ObvoMex.utils.AppUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class DonationOrderSummaryFragment : Fragment() {
    lateinit var btn_save: BaseButtonTF
    lateinit var donationamnt_title: RobotoLightTextView
    lateinit var donation_total: RobotoMediumTextView
    lateinit var totaltitle: RobotoMediumTextView
    lateinit var donation_amnt: RobotoLightTextView
    lateinit var donation_amnt_summary: RobotoLightTextView
    lateinit var paymentbuttons: LinearLayoutCompat
    lateinit var donatewithcard: RelativeLayout
    lateinit var imgprogress: ProgressBar
    lateinit var googlePayButton: LinearLayoutCompat
    lateinit var ivDonationImg: ImageView
    lateinit var tv_title: RobotoRegularTextView
    /**
     * Request code handed to AutoResolveHelper; onActivityResult matches it to tell Google Pay
     * results apart from the personal information result, which uses 22.
     */
    private val loadPaymentDataRequestCode = 991

    /**
     * Shared with the hosting activity, so newsFeedItem and donationamount must already hold
     * values when this view is created, since they are read with !! below.
     */
    val viewModel: DonationViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Inflated without attaching (false) because the fragment manager adds the returned view
        // to the container itself.
        var view = inflater.inflate(R.layout.donation_ordersummary_fragment, container, false);

        donationamnt_title = view.findViewById(R.id.donationamnt_title)
        donation_total = view.findViewById(R.id.donation_total)
        donation_total.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity))
        totaltitle = view.findViewById(R.id.totaltitle)
        totaltitle.setTextColor(AppUtils.getObvomexPrimaryColorCms(activity))
        donation_amnt = view.findViewById(R.id.donation_amnt)
        donation_amnt_summary = view.findViewById(R.id.donation_amnt_summary)
        btn_save = view.findViewById(R.id.btn_save)
        btn_save.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))
        btn_save.setText("Continue")
        paymentbuttons = view.findViewById(R.id.paymentbuttons)
        googlePayButton = view.findViewById(R.id.googlePayButton)
        // Its background is cast to GradientDrawable so only the fill is recolored; the layout
        // must give this view a shape drawable background or the cast throws.
        donatewithcard = view.findViewById(R.id.donatewithcard)
        (donatewithcard.getBackground() as GradientDrawable).setColor(
            AppUtils.getObvomexPrimaryColorCms(activity)
        )
        imgprogress = view.findViewById(R.id.imgprogress)
        ivDonationImg = view.findViewById(R.id.ivDonationImg)
        tv_title = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_title)

        // Picks the image source by feed item type: the three still-image types load the
        // thumbnail's original URL, GifDonation loads the gif field, and any other type loads
        // nothing, leaving the progress bar visible.
        when(viewModel.newsFeedItem.value!!.type){
            "PhotoDonation" -> {
                Glide
                    .with(activity)
                    .load(viewModel.newsFeedItem.value!!.content.images.thumbnail.originalUrl)
                    .listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {

                            // Returning false leaves failure handling to Glide; the progress bar
                            // is not hidden on this path.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Hides the spinner once the image is ready; returning false lets
                            // Glide still place the drawable into ivDonationImg.
                            imgprogress.visibility=View.GONE
                            return false
                        }
                    }).into(ivDonationImg)
            }
            "VideoDonation" -> {
                Glide
                    .with(activity)
                    .load( viewModel.newsFeedItem.value!!.content.images.thumbnail.originalUrl)
                    .listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {

                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            imgprogress.visibility=View.GONE
                            return false
                        }
                    }).into(ivDonationImg)
            }
            "ArticleDonation" -> {
                Glide
                    .with(activity)
                    .load( viewModel.newsFeedItem.value!!.content.images.thumbnail.originalUrl)
                    .listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {

                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            imgprogress.visibility=View.GONE
                            return false
                        }
                    }).into(ivDonationImg)
            }
            "GifDonation" -> {
                // asGif makes Glide decode the source as an animated GifDrawable, which is why
                // this listener is typed on GifDrawable rather than GlideDrawable.
                Glide
                    .with(activity)
                    .load( viewModel.newsFeedItem.value!!.content.gif)
                    .asGif()
                    .listener(object : RequestListener<String, GifDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {

                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: String?,
                            target: Target<GifDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            imgprogress.visibility=View.GONE
                            return false
                        }
                    }).into(ivDonationImg)
            }
        }


        // Moves to the personal details step through the host, which must be a
        // DonationDetailsActivity for this cast to succeed.
        btn_save.setOnClickListener {
            (activity as DonationDetailsActivity).movetoNextScreen("donation_personal_detail")
        }
        // userInfo decides which controls show: once details exist the payment buttons replace the
        // continue button; the request 22 result in onActivityResult makes the same switch later.
        viewModel.userInfo.value?.let {
            btn_save.visibility=View.GONE
            paymentbuttons.visibility=View.VISIBLE
        } ?: run {
            btn_save.visibility=View.VISIBLE
            paymentbuttons.visibility=View.GONE
        }

        // Google Pay is offered only when the client config enables it and supplies a non-null,
        // non-empty merchant id; otherwise the button is hidden and never observed.
        if(AppSession.getInstance().obvoMexClient.isEnable_google_pay && AppSession.getInstance().obvoMexClient.google_pay_merchant_id!=null
            && AppSession.getInstance().obvoMexClient.google_pay_merchant_id!=""){
            // The availability callback can only reveal the button; a false value leaves its
            // visibility as set below.
            viewModel.canUseGooglePay.observe(viewLifecycleOwner, Observer { available ->
                setGooglePayAvailable(available)
            })
            googlePayButton.visibility=View.VISIBLE
            Log.d("GooglePlayEnable"," true")
        }else{
            Log.d("GooglePlayEnable"," False")
            googlePayButton.visibility=View.GONE
        }

        tv_title.setText(viewModel.newsFeedItem.value!!.content.title)
        // Locale.US fixes the decimal mark as '.', which decimalFormatCommafy relies on when
        // splitting; extra digits are rounded with DecimalFormat's default half-even mode, so
        // 1234.5 becomes 1234.50.
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        // Example: 1234.5 gives "1234.50", then "1,234.50", shown as $1,234.50 in all four views.
        var value = decimalFormatCommafy(df.format(viewModel.donationamount.value!!.toDouble()).toString())
        donationamnt_title.setText("$"+value)
        donation_amnt.setText("$"+value)
        donation_amnt_summary.setText("$"+value)
        donation_total.setText("$"+value)
        // Only a true value makes the button clickable; false changes nothing here.
        viewModel.enableGooglePay.observe(viewLifecycleOwner, Observer {
            Log.d("GooglePay", " Button Enable")
            if(it){
                googlePayButton.isClickable=true
            }
        })
        googlePayButton.setOnClickListener {
            Log.d("GooglePay", " clicked")
            // The amount is read again at click time, so the charge follows the view model's
            // current value rather than the text formatted above.
            requestPayment(viewModel.donationamount.value!!.toDouble())
        }
        donatewithcard.setOnClickListener{
            (activity as DonationDetailsActivity).movetoNextScreen("DonationPaymentCard")
        }

        return view
    }


    override fun onResume() {
        super.onResume()
        // The header tracks the same userInfo check as the buttons: Details before personal info
        // exists, Payment after.
        if (viewModel.userInfo.value == null) {
            (activity as DonationDetailsActivity).setHeaderText("Details")
        }else{
            (activity as DonationDetailsActivity).setHeaderText("Payment")
        }
        (activity as DonationDetailsActivity).showBackButton(true)
    }
    private fun decimalFormatCommafy(amount: String): String {
        var decimal = ""
        var value = amount
        if (amount.contains(".")) {
            val amt = amount.split(".").toTypedArray()
            if (amt.size == 2) {
                value = amt[0]
                decimal = "." + amt[1]
            }
        }
        // No locale is passed, so the grouping separator follows the device's default locale.
        val formatter = DecimalFormat("###,###")
        return formatter.format(value.toDouble()) + decimal
    }

    /**
     * Opens the personal information screen flagged with callfromdonation; its result comes back
     * under request code 22 with an optional info extra.
     */
    private fun callPersonalInformationActivity() {
        var intent = Intent(activity, PersonalInformationActivity::class.java)
        var bundle = Bundle()
        bundle.putString("callfromdonation", "callfromdonation")
        intent.putExtras(bundle)
        startActivityForResult(intent, 22)
    }



    private fun requestPayment(amount: Double) {
        val task = viewModel.getLoadPaymentDataTask(amount)
        // resolveTask shows the Google Pay sheet and reports the outcome as an activity result
        // under loadPaymentDataRequestCode; activity!! throws if the fragment is detached.
        AutoResolveHelper.resolveTask(task, activity!!, loadPaymentDataRequestCode)
    }
    /**
     * Only ever shows the button; hiding is left to the config check in onCreateView.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        if (available) {
            googlePayButton.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("Donation","result code : "+requestCode)
        if (requestCode == loadPaymentDataRequestCode) {
            when (resultCode) {
                // Success carries PaymentData in the Intent; a null Intent or one without
                // PaymentData is skipped without any message.
                Activity.RESULT_OK ->
                    data?.let {
                        PaymentData.getFromIntent(it)?.let(::handlePaymentSuccess)
                        Log.d("GooglePay", "Success")
                    }
                // An error carries a Status whose code goes to handleError; a cancelled sheet
                // matches neither branch and only reaches the re-enable line below.
                AutoResolveHelper.RESULT_ERROR -> {
                    AutoResolveHelper.getStatusFromIntent(data)?.let {
                        handleError(it.statusCode)
                        Log.d("GooglePay", "Fail : ${it.statusCode}")
                    }
                }
            }
            // Re-enables the Pay with Google button.
            googlePayButton.isClickable = true
        } else if (requestCode == 22) {
            // The info extra is required when data is present, as !! throws otherwise; with or
            // without data the screen switches to payment mode.
            if(data != null){
                val info = data.getStringExtra("info")!!
                Log.d("Donation",""+info)
            }
            Toast.makeText(context," Result Recieved",Toast.LENGTH_SHORT).show()
            btn_save.visibility=View.GONE
            paymentbuttons.visibility=View.VISIBLE
            (activity as DonationDetailsActivity).setHeaderText("Payment")
        }
    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {
        Log.d("GooglePay","handlePaymentSuccess")
        val info = paymentData.toJson()
        if (info!=null){
            try {
                // Expects paymentMethodData.info.billingAddress.name; any missing key throws
                // JSONException, skipping the toast and landing in the catch.
                val paymentMethodData = JSONObject(info).getJSONObject("paymentMethodData")

                val billingName = paymentMethodData.getJSONObject("info")
                    .getJSONObject("billingAddress").getString("name")
                Log.d("BillingName", billingName)

                // The billing name is inserted into the payments_show_name string resource as its
                // format argument.
                Toast.makeText(requireContext(), getString(R.string.payments_show_name, billingName), Toast.LENGTH_LONG).show()

                // The token itself is kept out of the log.
                paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token")
                // Reading the token first means a response without tokenizationData.token ends in
                // the catch instead of this log line.
                Log.d("GooglePaymentToken", "token received")
            } catch (e: JSONException) {
                Log.e("handlePaymentSuccess", "Error: $e")
            }

        }
    }

    /**
     * Failures are only logged with their status code; the user sees no message.
     */
    private fun handleError(statusCode: Int) {
        Log.w("loadPaymentData failed", "Error code: " + statusCode)
    }

}
