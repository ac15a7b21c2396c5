/*
 * Shows starred portfolio video posts as a grid of square cards, each with the video's medium
 * thumbnail, a play icon, its duration and, when it has stars, a star count. The caller supplies
 * the list, context and click listener, and setStarredPortfolios later swaps the list and redraws
 * every row. onCreateViewHolder sizes cells from the parent's width. On every bind,
 * onBindViewHolder reads colors from the AppSession portfolio settings, converts the stored
 * duration to milliseconds for display and passes taps to the listener with the item and position.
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
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.setBackgroundBorder
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class StarredPortfolioVideoAdapter(
    private var portfolio: List<PortfolioPosts.PortfolioPost> = listOf(),
    context: Context,
    listener: ItemOnClickListener
) : RecyclerView.Adapter<StarredPortfolioVideoAdapter.ViewHolder>() {

    var context: Context? = context
    var listener: ItemOnClickListener? = listener

    /**
     * Keeps the given list reference as is. notifyDataSetChanged rebinds all rows, because no
     * per-item difference is worked out.
     */
    fun setStarredPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
        this.portfolio = portfolio;
        notifyDataSetChanged()
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivMyPortfolio: ImageView = itemView.findViewById(R.id.ivMyPortfolio)
        /**
         * tvDuration and iv_play are looked up in the same item_portfolio layout, so that layout
         * must contain both views for this holder to be built.
         */
        var tvDuration: RobotoRegularTextView = itemView.findViewById(R.id.tvDuration)
        var iv_play: ImageView = itemView.findViewById(R.id.iv_play)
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
        // Cells are square: a third of the parent's measured width less 15 px, so a 1080 px parent
        // gives 360 - 15 = 345 px.
        param.height = (parent.measuredWidth / 3) - (15)
        param.width = (parent.measuredWidth / 3) - (15)
        inflatedView.setLayoutParams(param)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = portfolio[position]

        // Combines a fixed resource color with the client's configured border color.
        // Color.parseColor throws IllegalArgumentException if that setting is not a valid color
        // string.
        holder.cvMain.setBackgroundBorder(
            ContextCompat.getColor(context!!,R.color.c_e7e7e7),
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.borderColor)
        )

        holder.ivMyPortfolio.visibility = View.VISIBLE
        Glide.with(context!!)
            .load(item.video_thumbnail_medium_url)
            .dontTransform()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.ivMyPortfolio)

        // totalStar must be non-null, as !! throws otherwise. Both branches set llStarCount
        // visibility, so a recycled holder does not show a stale count.
        if (item.totalStar!! > 0) {
            holder.llStarCount.visibility = View.VISIBLE
            holder.tvStarredCount.text = Utils.getFormatedNumber(item.totalStar)
            holder.tvStarredCount.setCustomTextColor(
                Color.parseColor(
                    AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor
                )
            )
            holder.ivStar.setTintColor(
                Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        } else {
            holder.llStarCount.visibility = View.GONE
        }
        // Both views are set visible on every bind, so every video cell shows its play icon and
        // duration.
        holder.tvDuration.visibility = View.VISIBLE
        holder.iv_play.visibility = View.VISIBLE
        // Duration is stored in seconds
        var album_duration: Long? = item.video_duration?.toLong()
        // video_duration must be non-null, since the !! throws otherwise. A 75-second video
        // becomes 75000 ms before Utilities.stringForTime formats it.
        holder.tvDuration.text = Utilities.stringForTime(album_duration!! * 1000)

        // The item and position are captured at bind time. If the listener is null, the tap is
        // ignored.
        holder.itemView.setOnClickListener { listener?.onClickPortfolio(item, position) }
    }

    override fun getItemCount(): Int {
        return portfolio.size
    }

}
