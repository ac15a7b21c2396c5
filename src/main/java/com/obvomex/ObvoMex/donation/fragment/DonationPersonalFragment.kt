/*
 * Collects the donor's first name, last name, email and mobile number for the donation flow and
 * hands them to the activity-scoped view model. When the view is built, the fields are tinted with
 * the primary color, the phone field is linked to the country picker, and the fields are prefilled
 * from the signed-in user when one exists. Each edit of the phone number resets a length limit
 * that is derived from the selected country's example number. Tapping Continue runs
 * isFormDataValid and, only if it passes, publishes a UserInfo.
 */
package com.obvomex.ObvoMex.donation.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.hbb20.CountryCodePicker
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.MainUser
import com.obvomex.ObvoMex.donation.DonationDetailsActivity
import com.obvomex.ObvoMex.donation.DonationViewModel
import com.obvomex.ObvoMex.donation.model.UserInfo
import com.obvomex.ObvoMex.ui.widget.base.BaseButtonTF
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.StringUtils

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class DonationPersonalFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so other fragments of the same activity share this instance
     * and its userInfo value.
     */
    val viewModel: DonationViewModel by activityViewModels()

    private val CANADA_COUNTRY_CODE = "CA"
    private val US_COUNTRY_CODE = "US"
    val MANDATORY = "mandatory"
    val OPTIONAL = "optional"
    val DISABLE = "disable"

    private var nameFieldVisibility : String? = null
    private var emailFieldVisibility : String? = null
    private var birthDateFieldVisibility : String? = null
    private var genderFieldVisibility : String? = null

    private var shippingAddressFieldVisibility : String? = null
    private var phFieldVisibility : String? = null
    /**
     * Taken from AppSession during onCreateView and used only to prefill the form.
     */
    private var user: MainUser? = null


    /**
     * These views are assigned in onCreateView; calling isFormDataValid or reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ccp: CountryCodePicker
    lateinit var etRegisterEmail: BaseCustomEditText
    lateinit var etPhoneNumber: BaseCustomEditText
    lateinit var btn_save: BaseButtonTF
    lateinit var user_firstname: BaseCustomEditText
    lateinit var user_lastname: BaseCustomEditText

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.donation_personal_fragment, container, false)

        etRegisterEmail = view.findViewById<BaseCustomEditText>(R.id.etRegisterEmail)
        // SRC_ATOP paints the primary color over the drawable's visible pixels, so the underline
        // keeps its shape but changes color.
        etRegisterEmail.background.setColorFilter(
            AppUtils.getObvomexPrimaryColorCms(
                context
            ), PorterDuff.Mode.SRC_ATOP
        )

        user_lastname = view.findViewById<BaseCustomEditText>(R.id.user_lastname)
        user_lastname.background.setColorFilter(
            AppUtils.getObvomexPrimaryColorCms(
                context
            ), PorterDuff.Mode.SRC_ATOP
        )
        user_firstname = view.findViewById<BaseCustomEditText>(R.id.user_firstname)
        user_firstname.background.setColorFilter(
            AppUtils.getObvomexPrimaryColorCms(
                context
            ), PorterDuff.Mode.SRC_ATOP
        )

        ccp = view.findViewById<CountryCodePicker>(R.id.ccp)

        etPhoneNumber = view.findViewById<BaseCustomEditText>(R.id.etPhoneNumber)
        etPhoneNumber.background.setColorFilter(
            AppUtils.getObvomexPrimaryColorCms(
                context
            ), PorterDuff.Mode.SRC_ATOP
        )
        btn_save = view.findViewById<BaseButtonTF>(R.id.btn_save)
        btn_save.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))

        // Clears the number on a country change, because digits and a length limit meant for one
        // country would not fit the new one.
        ccp.setOnCountryChangeListener {
            etPhoneNumber.setText("")
        }
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {

                // Limit input to the example number's length for the selected country, plus any formatting characters
                Handler().postDelayed({
                    val digitsOnly = editable.toString().replace("[^0-9]".toRegex(), "")

                    val numLength = digitsOnly.length

                    val phoneUtil =
                        PhoneNumberUtil.createInstance(activity)
                    val exampleNumber = phoneUtil.getExampleNumber(ccp.selectedCountryNameCode)
                    // The limit is the example national number's digit count plus the non-digit
                    // characters already typed. For example, with a 10-digit example and "(201)
                    // 555", which has 6 digits in 9 characters, the limit becomes 10 + 3 = 13.
                    etPhoneNumber.filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            exampleNumber.nationalNumber.toString().length + (editable.toString().length - numLength)
                        )
                    )
                }, 0)
            }

        })
        btn_save.text = "Continue"
        // Country is stored as the picker's name code, and the phone number is stored exactly as
        // typed, including any formatting characters.
        btn_save.setOnClickListener {
            if (isFormDataValid()) {

                val firstname = user_firstname.text.toString()
                val lastname = user_lastname.text.toString()
                val email = etRegisterEmail.text.toString()
                val countryCode = ccp.selectedCountryNameCode
                val phoneNumber = etPhoneNumber.text.toString()

                val userInfo = UserInfo(firstname,lastname,email,countryCode,phoneNumber)

                viewModel.userInfo.value = userInfo
            }
        }

        val appDelegate = AppDelegate.getInstance()
        val mainUser = appDelegate.mainUser
        // The country comes from AppDelegate's user, while names, email and phone come from
        // AppSession's user. The two are read separately, so either set can be missing.
        if (mainUser != null) {


            if (!TextUtils.isEmpty(mainUser.mobile_country_code)) {
                // If the stored code is rejected, the stack trace is printed and the picker keeps
                // its current country.
                try {
                    ccp.setCountryForNameCode(mainUser.mobile_country_code)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            user = AppSession.getInstance().mainUser

            if (null != user) {
                user_firstname.setText(user!!.firstName)
                user_lastname.setText(user!!.lastName)
                etRegisterEmail.setText(user!!.email)
                // A blank stored number is skipped, so the field stays empty rather than being set
                // to whitespace.
                if (!StringUtils.isBlank(user!!.mobile_number)) {
                    etPhoneNumber.setText(user!!.mobile_number)
                }

            }
        }
        // Only the dialog title is replaced, with the same text for every language. The other two
        // hooks return null.
        val customDialogTextProvider: CountryCodePicker.CustomDialogTextProvider =
            object : CountryCodePicker.CustomDialogTextProvider {
                override fun getCCPDialogTitle(
                    language: CountryCodePicker.Language, defaultValue: String
                ): String? {
                    return "Select a country code"
                }


                override fun getCCPDialogNoResultACK(
                    language: CountryCodePicker.Language, defaultValue: String
                ): String? {
                    return null
                }

                override fun getCCPDialogSearchHintText(
                    language: CountryCodePicker.Language,
                    defaultValue: String
                ): String? {
                    return null
                }
            }

        ccp.setCustomDialogTextProvider(customDialogTextProvider)



        // Links the phone field to the picker, which treats its text as the carrier number for the
        // selected country.
        ccp.registerCarrierNumberEditText(etPhoneNumber)

        return view
    }

    /**
     * The cast assumes DonationDetailsActivity is the host; any other activity throws
     * ClassCastException here. The header and back button are set again on every resume.
     */
    override fun onResume() {
        super.onResume()

        (activity as DonationDetailsActivity).setHeaderText("Details")
        (activity as DonationDetailsActivity).showBackButton(true)

    }

    /**
     * Checks run in screen order and stop at the first field that is empty after trimming, showing
     * one toast for it. Only emptiness is tested; email and phone contents are not parsed.
     */
    fun isFormDataValid() : Boolean{

        val firstname = user_firstname.text.toString()
        if (TextUtils.isEmpty(firstname.trim())) {
            Toast.makeText(requireContext(),"Please Enter First Name",Toast.LENGTH_SHORT).show();
            return false
        }

        val lastname = user_lastname.text.toString()
        if (TextUtils.isEmpty(lastname.trim())) {
            Toast.makeText(requireContext(),"Please Enter Last Name",Toast.LENGTH_SHORT).show();
            return false
        }

        val email = etRegisterEmail.text.toString()
        if (TextUtils.isEmpty(email.trim())) {
            Toast.makeText(requireContext(),"Please Enter Email ",Toast.LENGTH_SHORT).show();
            return false
        }

        val phoneNumber = etPhoneNumber.text.toString()
        if (TextUtils.isEmpty(phoneNumber.trim())) {
            Toast.makeText(requireContext(),"Please Enter Mobile Number ",Toast.LENGTH_SHORT).show();
            return false
        }
        return true


    }


}
