/*
 * Fills the title and the amount list from the shared view model's feed card, and redraws the list
 * whenever the chosen index changes. The next button moves on to the summary only once an amount
 * is stored; otherwise a toast asks for one. Each resume resets the activity's header and shows
 * the back button.
 */
package com.obvomex.ObvoMex.donation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.donation.DonationAmountRecycleAdapter
import com.obvomex.ObvoMex.donation.DonationDetailsActivity
import com.obvomex.ObvoMex.donation.DonationViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.ui.widget.base.BaseButtonTF
import com.obvomex.ObvoMex.utils.AppUtils

/**
 * The first screen of a donation: the card's title and its fixed amounts; the chosen one goes on to
 * the summary.
 */
class DonationDetailFragment : Fragment() {

    /**
     * Scoped to the activity, so the card, amount and index here are the ones the activity's other
     * screens see.
     */
    private val viewModel: DonationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.donation_detail_fragment, container, false)
        val title = view.findViewById<RobotoRegularTextView>(R.id.donation_title)
        val amounts = view.findViewById<RecyclerView>(R.id.donation_amounts)
        amounts.layoutManager = LinearLayoutManager(context)
        viewModel.newsFeedItem.observe(viewLifecycleOwner, Observer { item ->
            title.text = item.content.title
            // A new adapter is built each time the card changes; a card without fixed amounts
            // gives an empty list rather than null.
            amounts.adapter = DonationAmountRecycleAdapter(item.content.fixed_amounts ?: emptyList(), viewModel,
                activity as AppCompatActivity)
        })
        // Redraws every row when the index changes; the safe call skips this while no adapter has
        // been set yet.
        viewModel.donationlistselectedindex.observe(viewLifecycleOwner, Observer {
            amounts.adapter?.notifyDataSetChanged()
        })
        val next = view.findViewById<BaseButtonTF>(R.id.btn_save)
        next.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(activity))
        next.setOnClickListener {
            // The check reads donationamount, not the selected index, so an amount must have been
            // stored before the summary opens.
            if (viewModel.donationamount.value == null) {
                Toast.makeText(requireContext(), R.string.donation_choose_amount, Toast.LENGTH_SHORT).show()
            } else {
                (activity as DonationDetailsActivity).movetoNextScreen("donation_summary")
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as DonationDetailsActivity).setHeaderText(getString(R.string.donation_header))
        (activity as DonationDetailsActivity).showBackButton(true)
    }
}
