/*
 * Lists donation amounts as selectable rows and records the tapped one in the shared
 * DonationViewModel. Each bind formats the amount with two decimals and grouping, stores the index
 * and raw amount on click, and outlines the selected row in the primary color and the others in
 * white.
 */
package com.obvomex.ObvoMex.donation

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DonationAmountRecycleAdapter(val ar: List<Double>,
                                   val viewModel: DonationViewModel,
                                   val activity: AppCompatActivity
) :
    RecyclerView.Adapter<DonationAmountRecycleAdapter.DonationAmountViewHolder>() {

    override fun onBindViewHolder(holder: DonationAmountViewHolder, p1: Int) {
        // US symbols guarantee a '.' for decimalFormatCommafy to split on, so 1234.5 becomes
        // "1234.50".
        var amount = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(ar.get(p1)).toString()

        amount = decimalFormatCommafy(amount)
        holder.amounttext.setText("$"+amount)
        holder.amounttext.setOnClickListener {
            viewModel.donationlistselectedindex.value = p1
            // The amount is stored through Double.toString, so 25.0 is kept as "25.0", not the
            // shown "25.00".
            viewModel.donationamount.value = ar.get(p1).toString()
        }
        // mutate() gives this row its own background state, so changing its stroke does not
        // recolor other views sharing that drawable.
        if(viewModel.donationlistselectedindex.value == null || viewModel.donationlistselectedindex.value != p1){
            (holder.amounttext.background.mutate() as GradientDrawable).setStroke(2, activity.resources.getColor(R.color.white))
        }else {
            (holder.amounttext.background.mutate() as GradientDrawable).setStroke(2, AppUtils.getObvomexPrimaryColorCms(activity))
        }

    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): DonationAmountViewHolder {

        val v = LayoutInflater.from(p0.context)
            .inflate(R.layout.donationamountrow, p0, false)


        return DonationAmountViewHolder(v)
    }

    override fun getItemCount(): Int {
        return this.ar.size
    }

    /**
     * Groups only the integer part and reattaches the fraction. "1234.50" splits into "1234" and
     * ".50", giving "1,234.50" when the default locale groups with commas.
     */
    private fun decimalFormatCommafy(n: String): String {
        //commafy the number before decimal point and add rest of decimal after that
        val nSplit = n.split( "." ).toTypedArray()
        var a:String
        var b:String
        if ( nSplit.size == 2 ) {
            a = nSplit[0]
            b = "." + nSplit[1]
        }
        else {
            a = n
            b = ""
        }

        //now you can commafy a and then concat with b and return
        val formatter = DecimalFormat("###,###")
        val k = java.lang.Double.parseDouble( a )
        val aVal = formatter.format( k )

        return aVal + b
    }


    /**
     * Counts digits by dividing by 10, so 0 gives 0.
     */
    fun countDig(n: Int): Int {
        var n = n
        var c: Int
        c = 0
        while (n != 0) {
            c++
            n /= 10
        }
        return c
    }
    /**
     * For 1234 this gives 4 digits, temp 1000, leading digit D 1 and T "234" after removing the
     * first "1", and it returns "1,234".
     */
    fun getDecimalOrder(n: Int): String {
        var n = n
        val c = countDig(n)
        var temp: Int
        temp = 1
        for (i in 1..c - 1) temp *= 10

        // Now temp has decimal multiplier, i.e. 1000.
        val D = n / temp

        // Now remove D from n, we get T = 234 after removing 1 from 1234
        val T = n.toString().replaceFirst(D.toString(), "")

        // Update n
        n = n % temp
        println("D : $D")
        println("Total : $T")
        return "$D,$T"
    }

    class DonationAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row layout's amounttext must be a RobotoMediumTextView, or this cast throws.
         */
        val amounttext = itemView.findViewById(R.id.amounttext) as RobotoMediumTextView

    }

}
