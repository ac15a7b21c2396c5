/*
 * Shows a list of portfolio image posts as square cards, three per row, for a RecyclerView.
 * onCreateViewHolder sizes each inflated cell from the parent's measured width. onBindViewHolder
 * styles the card with the session's portfolio colors, loads the post's medium image with Glide
 * and shows the star count when it is positive. Taps go to the ItemOnClickListener.
 * setMyPortfolios swaps in a new list and redraws every row.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setBackgroundBorder
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView

/**
 * The list is held by reference and only replaced through setMyPortfolios; getItemCount and
 * onBindViewHolder both read whatever list is current.
 */
class MyPortfolioImageAdapter(private var portfolio: List<PortfolioPosts.PortfolioPost> = emptyList(), context: Context, listener: ItemOnClickListener) : RecyclerView.Adapter<MyPortfolioImageAdapter.ViewHolder>() {

    /**
     * Nullable and public, but onBindViewHolder dereferences it with !!, so setting it to null
     * makes the next bind throw.
     */
    var context: Context? = context
    var listener: ItemOnClickListener? = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio, parent, false)
        // Square cells, three per row
        val layoutParams = view.layoutParams
        // Each side is a third of the parent's measured width minus 15 px; for a 1080 px parent,
        // 1080 / 3 - 15 = 345 px, and the height matches so cells stay square.
        layoutParams.width = (parent.measuredWidth / 3) - 15
        layoutParams.height = (parent.measuredWidth / 3) - 15
        view.layoutParams = layoutParams
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return portfolio.size
    }

    /**
     * Stores the given reference as-is, and notifyDataSetChanged rebinds every visible row, since
     * no item-level change is computed.
     */
    public fun setMyPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
        this.portfolio = portfolio
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val post = portfolio[position]
        // Color.parseColor throws IllegalArgumentException if the session's configured border
        // color string can't be parsed.
        holder.cvMain.setBackgroundBorder(ContextCompat.getColor(context!!, R.color.c_e7e7e7), Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.borderColor))
        // Reset on each bind because holders are recycled and may come back in any visibility
        // state.
        holder.ivMyPortfolio.visibility = View.VISIBLE

        // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk, and
        // dontTransform skips Glide's scaling transformations.
        Glide.with(context)
                .load(post.mediaMediumUrl)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivMyPortfolio);

        // totalStar!! throws if the count is null; a count of 0 or less hides the row, so a
        // recycled cell doesn't keep an earlier post's stars.
        if (post.totalStar!! > 0) {
            holder.llStarCount.visibility = View.VISIBLE
            holder.tvStarredCount.text = Utils.getFormatedNumber(post.totalStar)
            holder.tvStarredCount.setCustomTextColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
            holder.ivStar.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        } else {
            holder.llStarCount.visibility = View.GONE
        }

        // The lambda captures this bind's post and position, so the listener gets the item as it
        // was when the row was last bound.
        holder.itemView.setOnClickListener {
            listener?.onClickPortfolio(post, position)
        }
    }

    /**
     * Looks up the child views once per inflated cell, and binding then reuses these references.
     */
    public class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        public var ivMyPortfolio: ImageView = view.findViewById(R.id.ivMyPortfolio)
        public var llStarCount: LinearLayout = view.findViewById(R.id.llStarCount)
        public var tvStarredCount: RobotoBoldTextView = view.findViewById(R.id.tvStarredCount)
        public var cvMain: CardView = view.findViewById(R.id.cvMain)
        public var ivStar: ImageView = view.findViewById(R.id.ivStar)

    }

}
