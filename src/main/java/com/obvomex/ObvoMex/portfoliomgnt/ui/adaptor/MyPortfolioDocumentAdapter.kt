/*
 * Lays out document-type portfolio posts as a grid of square cards, sized so that three fit across
 * the parent's width. Each bind gives the card a border whose second colour comes from the
 * client's portfolio settings in AppSession. It picks a PDF, DOC or generic icon from the file
 * name and shows the caption. setMyPortfolios replaces the list and rebinds everything, and taps
 * are forwarded to the ItemOnClickListener.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setBackgroundBorder
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class MyPortfolioDocumentAdapter(
    private var portfolio: List<PortfolioPosts.PortfolioPost> = emptyList(),
    context: Context,
    listener: ItemOnClickListener) :
    RecyclerView.Adapter<MyPortfolioDocumentAdapter.ViewHolder>() {

    var context: Context? = context
    var listener: ItemOnClickListener? = listener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivMyPortfolioDoc: ImageView
        var tvDocCaption: RobotoRegularTextView
        var cvMain: CardView

        init {
            ivMyPortfolioDoc = view.findViewById(R.id.ivMyPortfolioDoc)
            tvDocCaption = view.findViewById(R.id.tvDocCaption)
            cvMain = view.findViewById(R.id.cvMain)
        }
    }

    fun setMyPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
        this.portfolio = portfolio
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio, parent, false)
        // Square cells, three per row
        var params = view.layoutParams;
        // Uses the parent's measured width at creation time, so a 300 px wide parent gives 300 / 3
        // - 15 = 85 px square cells.
        var size = (parent.measuredWidth / 3) - 15;
        params.width = size;
        params.height = size;
        view.layoutParams = params;
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val portfolioPost = portfolio[position]
        // context must be non-null here; borderColor is a string that Color.parseColor must be
        // able to read, or it throws IllegalArgumentException.
        holder.cvMain.setBackgroundBorder(
            ContextCompat.getColor(context!!, R.color.c_e7e7e7),
            Color.parseColor(
                AppSession.getInstance().obvoMexClient.portfolio_setting.borderColor
            )
        )
        // fileName must be non-null. The "pdf" check runs first, so "notes.pdf.doc" gets the PDF
        // icon, and "doc" also matches "docx" names.
        Glide.with(context)
            .load(
                if (portfolioPost?.fileName!!.contains("pdf", ignoreCase = true))
                    R.drawable.ic_pf_pdf
                else if (portfolioPost.fileName!!.contains("doc", ignoreCase = true))
                    R.drawable.ic_pf_doc
                else
                    R.drawable.ic_pf_other_doc
            )
            .into(holder.ivMyPortfolioDoc)
        // Visibility is reset on every bind so that recycled cells always show the icon and the
        // caption.
        holder.ivMyPortfolioDoc.setVisibility(View.VISIBLE)
        holder.tvDocCaption.visibility = View.VISIBLE
        holder.tvDocCaption.text = portfolioPost?.caption
        holder.itemView.setOnClickListener {
            listener?.onClickPortfolio(portfolioPost, position)
        }
    }

    override fun getItemCount(): Int = portfolio.size
}
