/*
 * Shows starred portfolio image posts as a grid of square cards, each with its medium-size image
 * and, when it has stars, a star count. The caller supplies the list, context and click listener,
 * and can later swap the list through setStarredPortfolios, which redraws every row.
 * onCreateViewHolder sizes each cell from the parent's width. On every bind, onBindViewHolder
 * reads colors from the shared AppSession portfolio settings and passes taps to the listener with
 * the item and its position.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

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

class StarredPortfolioImageAdapter(
    private var portfolio: List<PortfolioPosts.PortfolioPost> = listOf(),
    context: Context,
    listener: ItemOnClickListener
) : RecyclerView.Adapter<StarredPortfolioImageAdapter.ViewHolder>() {

    var context: Context? = context
    var listener: ItemOnClickListener? = listener

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged then rebinds every
     * visible row, because no per-item change is worked out.
     */
    fun setStarredPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
        this.portfolio = portfolio;
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivMyPortfolio: ImageView = itemView.findViewById(R.id.ivMyPortfolio)
        var llStarCount: LinearLayout = itemView.findViewById(R.id.llStarCount)
        var tvStarredCount: RobotoBoldTextView = itemView.findViewById(R.id.tvStarredCount)
        var cvMain: CardView = itemView.findViewById(R.id.cvMain)
        var ivStar:ImageView = itemView.findViewById(R.id.ivStar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio, parent, false)
        // Square cells, three per row
        val param = inflatedView.getLayoutParams()
        // Each side is a third of the parent's measured width less 15 px, so a 900 px parent gives
        // 300 - 15 = 285 px cells.
        param.height = (parent.measuredWidth / 3) - (15)
        param.width = (parent.measuredWidth / 3) - (15)
        inflatedView.setLayoutParams(param)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = portfolio[position]

        // The border uses a fixed resource color plus the client's configured border color.
        // Color.parseColor throws IllegalArgumentException if that setting is not a parseable
        // color string.
        holder.cvMain.setBackgroundBorder(
            ContextCompat.getColor(context!!,R.color.c_e7e7e7),
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.borderColor)
        )

        holder.ivMyPortfolio.visibility = View.VISIBLE
        Glide.with(context!!)
            .load(item.mediaMediumUrl)
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.ivMyPortfolio)

        // totalStar must be non-null here, since !! throws otherwise. Both branches set
        // llStarCount visibility, so a reused holder never keeps a count from an earlier item.
        if (item.totalStar!! > 0) {
            holder.llStarCount.visibility = View.VISIBLE
            holder.tvStarredCount.text = Utils.getFormatedNumber(item.totalStar)
            holder.tvStarredCount.setCustomTextColor(
                Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
            holder.ivStar.setTintColor(
                Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        } else {
            holder.llStarCount.visibility = View.GONE
        }

        // The position is captured when the row is bound. With a null listener the tap does
        // nothing.
        holder.itemView.setOnClickListener { listener?.onClickPortfolio(item, position) }

    }

    override fun getItemCount(): Int {
        return portfolio.size
    }
}
