/*
 * Shows the thank-you screen after a donation. It reads the feed item, the amount and the user
 * info from the activity-scoped DonationViewModel and fills the views from them. Glide loads the
 * item's picture, and the progress bar is hidden once it arrives. The amount is shown with two
 * decimals and thousands separators. The host must be DonationDetailsActivity and the three
 * ViewModel values must be set before the view is created, because each is cast to a non-null type
 * and a null value throws there.
 */
package com.obvomex.ObvoMex.donation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem
import com.obvomex.ObvoMex.donation.DonationDetailsActivity
import com.obvomex.ObvoMex.donation.DonationViewModel
import com.obvomex.ObvoMex.donation.model.UserInfo
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.ui.widget.base.BaseButtonTF
import com.obvomex.ObvoMex.utils.AppUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DonationConfirmFragment : Fragment() {

    /**
     * Scoped to the host activity, so this fragment sees the item, amount and user info that
     * earlier screens of the same activity stored.
     */
    val viewModel: DonationViewModel by activityViewModels()

    private val loadPaymentDataRequestCode = 991


    /**
     * These views are bound in onCreateView, and touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btn_save: BaseButtonTF
    lateinit var donation_amnt: RobotoMediumTextView
    lateinit var ivDonationImg: ImageView
    lateinit var imgprogress: ProgressBar
    lateinit var tv_title: RobotoRegularTextView
    lateinit var description: RobotoRegularTextView
    lateinit var email: RobotoRegularTextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.donation_confirmation_fragment, container, false)
        donation_amnt = view.findViewById(R.id.donation_amnt)
        btn_save = view.findViewById(R.id.btn_save)
        btn_save.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))
        imgprogress = view.findViewById(R.id.imgprogress)
        ivDonationImg = view.findViewById(R.id.ivDonationImg)
        tv_title = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tv_title)
        description = view.findViewById(R.id.description)
        email = view.findViewById(R.id.email)

        // The item type picks the image source. Photo, video and article items all load the
        // thumbnail's originalUrl, and gif items load content.gif as an animation. Any other type
        // loads nothing, so the progress bar stays visible.
        when ((viewModel.newsFeedItem.value as NewsFeedItem).type) {
            "PhotoDonation" -> {
                Glide.with(activity).load((viewModel.newsFeedItem.value as NewsFeedItem).content.images.thumbnail.originalUrl)
                    .listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide go on with its own failure handling. The
                            // progress bar is left as it is.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false still lets Glide put the drawable into
                            // ivDonationImg. Returning true would leave the view empty.
                            imgprogress.visibility = View.GONE

                            return false
                        }

                    }).into(ivDonationImg)
            }
            "VideoDonation" -> {
                Glide.with(activity).load((viewModel.newsFeedItem.value as NewsFeedItem).content.images.thumbnail.originalUrl)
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
                            imgprogress.visibility = View.GONE

                            return false
                        }

                    }).into(ivDonationImg)
            }
            "ArticleDonation" -> {
                Glide.with(activity).load((viewModel.newsFeedItem.value as NewsFeedItem).content.images.thumbnail.originalUrl)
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
                            imgprogress.visibility = View.GONE

                            return false
                        }

                    }).into(ivDonationImg)
            }
            "GifDonation" -> {
                // asGif() decodes the data as an animated GifDrawable, which is why this listener
                // is typed on GifDrawable and not GlideDrawable.
                Glide.with(activity).load((viewModel.newsFeedItem.value as NewsFeedItem).content.gif).asGif()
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
                            imgprogress.visibility = View.GONE

                            return false
                        }

                    }).into(ivDonationImg)
            }
        }

        // The button finishes the whole host activity rather than popping this fragment, which
        // ends the donation screens.
        btn_save.setOnClickListener(object : View.OnClickListener{
           override fun onClick(p0: View?) {
               (activity as DonationDetailsActivity).finish()
            }
        })


        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        val amnt = decimalFormatCommafy(df.format( (viewModel.donationamount.value as String).toDouble() ).toString())
        tv_title.text = (viewModel.newsFeedItem.value as NewsFeedItem).content.title
        donation_amnt.text = "$"+amnt
        description.text = (viewModel.newsFeedItem.value as NewsFeedItem).content.caption

        // When the email is null, the email view keeps whatever text the layout gave it.
        if((viewModel.userInfo.value as UserInfo).email!=null)
        email.text = (viewModel.userInfo.value as UserInfo).email

        return view
    }


    /**
     * This runs on every resume, so the header text and the hidden back button are put back after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        (activity as DonationDetailsActivity).setHeaderText("Thank you for Donating")
        (activity as DonationDetailsActivity).showBackButton(false)
    }

    // Adds thousands separators to the integer part and keeps any decimal part as is
    private fun decimalFormatCommafy(value: String): String {
        // Built without a locale, this pattern uses the device's default grouping symbol. The
        // integer part can therefore come out with a separator other than a comma, while the
        // decimal part always keeps its dot.
        val numberformat = DecimalFormat("###,###")
        var postfix = ""
        var temp = value
        // Only a value with exactly one dot is split. "1234.50" gives temp "1234" and postfix
        // ".50". With no dot, or with more than one, the whole string goes to parseDouble.
        val decimalpos = value.split(".").toTypedArray()
        if (decimalpos.size == 2) {
            temp = decimalpos[0]
            postfix = ".".plus(decimalpos[1])
        }
        // The integer part has no fraction, so formatting with "###,###" does not round it. A
        // non-numeric string throws NumberFormatException here.
        val d = java.lang.Double.parseDouble(temp)
        return numberformat.format(d).plus(postfix)
    }
}
