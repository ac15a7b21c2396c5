/*
 * Hosts the donation flow, swapping fragments in one container and sharing an activity-scoped
 * DonationViewModel with them. On creation it parses the donated item from the intent's JSON extra
 * and publishes it, then watches userInfo to push the order summary. A Google Pay result for
 * request code 991 is parsed for the billing name and, on success, leads to the confirm screen.
 * Back navigation pops the fragment back stack unless back has been disabled, in which case the
 * activity finishes.
 */
package com.obvomex.ObvoMex.donation

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.donation.fragment.DonationConfirmFragment
import com.obvomex.ObvoMex.donation.fragment.DonationDetailFragment
import com.obvomex.ObvoMex.donation.fragment.DonationOrderSummaryFragment
import com.obvomex.ObvoMex.donation.fragment.DonationPaymentCard
import com.obvomex.ObvoMex.donation.fragment.DonationPersonalFragment
import com.obvomex.ObvoMex.donation.model.UserInfo
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

class DonationDetailsActivity : AppCompatActivity() {

    lateinit var back_iv: ImageView
    lateinit var tv_header_text : RobotoRegularTextView
    lateinit var toolbar : Toolbar
    companion object {
        /**
         * Intent extra key holding the donation feed item as JSON.
         */
        const val DONATION_DETAIL = "referral_feed_item"
    }

    /**
     * Only results carrying this request code are handled in onActivityResult.
     */
    private val loadPaymentDataRequestCode = 991
    lateinit var viewModel : DonationViewModel
    lateinit var container : FrameLayout
    /**
     * While false, system back finishes the activity outright instead of popping fragments, and
     * showBackButton keeps this in step with back_iv's visibility.
     */
    var back_iv_enable : Boolean = true



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.donation_detail_activity)
        container = findViewById(R.id.container)
        // Scoping the model to this activity lets it survive recreation, which the userInfo
        // observer below relies on.
        viewModel = ViewModelProvider(this).get(DonationViewModel::class.java)

        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)

        tv_header_text = findViewById(R.id.tv_header_text)

        // SRC_ATOP tints the toolbar background with the color AppUtils returns while keeping the
        // background's own shape.
        toolbar.background.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);




        // Only the first creation installs the detail screen; after recreation the fragment
        // manager restores the existing stack. commitNow cannot be combined with addToBackStack,
        // so this screen sits beneath every back-stack entry.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DonationDetailFragment())
                .commitNow()
        }



        val item = intent.getStringExtra(DONATION_DETAIL)
        Log.d("Donation"," detail : "+item)

        // The extra is parsed on every creation, including recreation, so the item is republished
        // even when the model already holds it.
        val rss: NewsFeedItem = Gson().fromJson(item, NewsFeedItem::class.java)

        viewModel.newsFeedItem.value = rss

        back_iv = findViewById(R.id.back_iv)

        // Mirrors the normal branch of onBackPressed but ignores back_iv_enable, which only hides
        // this button.
        back_iv.setOnClickListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }

        }

        // Any non-null UserInfo pushes the order summary; null values are ignored. A value kept
        // across recreation is not pushed again, since the restored back stack already shows it.
        var skipRestoredUserInfo = savedInstanceState != null && viewModel.userInfo.value != null
        // observe hands a newly registered observer the latest value once the activity starts, so
        // after recreation the first callback is the kept value, which the flag consumes. Each
        // later value pushes another summary entry.
        viewModel.userInfo.observe(this, Observer<UserInfo> { userInfo ->
            if (skipRestoredUserInfo) {
                skipRestoredUserInfo = false
                return@Observer
            }
            userInfo?.let{
                movetoNextScreen("donation_summary")
            }
        })


    }





    override fun onBackPressed() {
        if(back_iv_enable) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        }else{
            finish()
        }
    }

    fun showBackButton(back_iv_enable : Boolean) {
        this.back_iv_enable = back_iv_enable
        if(back_iv_enable){
            back_iv.visibility = View.VISIBLE
        }else{
            back_iv.visibility = View.GONE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to
        Log.d("Donation","result code Activity: "+requestCode)
        // enableGooglePay is set back to true after any result for this request, whether success,
        // cancel or error.
        if (requestCode == loadPaymentDataRequestCode) {
            // Make sure the request was successful
            when (resultCode) {
                RESULT_OK -> {
                    // A successful result without data moves nowhere. When PaymentData is null,
                    // the success log still runs but nothing advances.
                    data?.let {
                        val paymentData = PaymentData.getFromIntent(data)
                        if (paymentData != null) {
                            handlePaymentSuccess(paymentData)
                        }
                        Log.d("GooglePay","Success")
                    }
                }
                RESULT_CANCELED -> {}
                // A null status gets neither error handling nor a log.
                AutoResolveHelper.RESULT_ERROR -> {
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    status?.let {
                        handleError(it.statusCode)
                        Log.d("GooglePay","Fail : "+it.statusCode)
                    }
                }
            }
            // Re-enables the Google Pay payment button.
            viewModel.enableGooglePay.value=true
        }


    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {
        Log.d("GooglePay","handlePaymentSuccess")


        // Moving to the confirm screen depends on reading
        // paymentMethodData.info.billingAddress.name. A null JSON string returns early, and any
        // missing key throws JSONException, which is only logged, so the flow stays on the current
        // screen.
        val paymentInformation = paymentData.toJson() ?: return

        try {
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            val billingName = paymentMethodData.getJSONObject("info")
                .getJSONObject("billingAddress").getString("name")
            Log.d("BillingName", billingName)
            Toast.makeText(this, getString(R.string.payments_show_name, billingName), Toast.LENGTH_LONG).show()

            movetoNextScreen("donation_confirm")
        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }


    }

    private fun handleError(statusCode: Int) {
        Log.w("loadPaymentData failed", "Error code: $statusCode")
    }
    fun setHeaderText(text : String){
        tv_header_text.setText(text)
    }

    /**
     * Each known key replaces the container with a new fragment and records the transaction, so
     * back restores the previous screen, while an unknown key does nothing. commit runs
     * asynchronously, after this call returns.
     */
    fun movetoNextScreen(screen : String){
        when(screen){
            "donation_summary" ->{
                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                ft.replace(R.id.container, DonationOrderSummaryFragment())
                    .addToBackStack(null)
                    .commit()
            }
            "donation_personal_detail" ->{

                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                ft.replace(R.id.container, DonationPersonalFragment())
                    .addToBackStack(null)
                    .commit()
            }
            "DonationPaymentCard" ->{

                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                ft.replace(R.id.container, DonationPaymentCard())
                    .addToBackStack(null)
                    .commit()
            }
            "donation_confirm" -> {

                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                ft.replace(R.id.container, DonationConfirmFragment())
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
}
