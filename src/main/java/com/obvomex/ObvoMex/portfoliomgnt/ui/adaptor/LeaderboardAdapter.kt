/*
 * Shows leaderboard portfolio posts in a RecyclerView, one row per post with a rank, a media
 * thumbnail, a play badge for videos, the poster's display name and a formatted star count.
 * setLeaderboardPortfolios swaps in the whole list, and onBindViewHolder then fills each recycled
 * row from the post at its position. Row taps are passed to the ItemOnClickListener together with
 * the post and its position.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils

class LeaderboardAdapter(
    private var portfolio: List<PortfolioPosts.PortfolioPost> = emptyList(),
    context: Context,
    listener: ItemOnClickListener
) :
    RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {

    var context: Context? = context
    var listener: ItemOnClickListener? = listener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRank: RobotoBoldTextView
        var ivUserProfileImg1: CircleImageView
        var tvusername: RobotoBoldTextView
        var tvStarredCount: RobotoBoldTextView
        var iv_play: ImageView

        init {
            tvRank = view.findViewById(R.id.tvRank)
            ivUserProfileImg1 = view.findViewById(R.id.ivUserProfileImg1)
            tvusername = view.findViewById(R.id.tvusername)
            tvStarredCount = view.findViewById(R.id.tvStarredCount)
            iv_play = view.findViewById(R.id.iv_play)
        }
    }

    /**
     * Replaces the list reference without diffing, so notifyDataSetChanged rebinds every visible
     * row.
     */
    fun setLeaderboardPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
        this.portfolio = portfolio
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio_leaderboard, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val portfolioPost = portfolio[position]
        // Ranks start at 4 rather than 1, so position 0 shows "4" and position 5 shows "9".
        var rank = (position + 4).toString()
        holder.tvRank.text = rank
        // Image posts load mediaMediumUrl and every other media type loads video_thumbnail_url;
        // DiskCacheStrategy.ALL caches both the source and the decoded result on disk.
        Glide.with(context).load(if (portfolioPost.mediaType == MyPortfolioType.IMAGE.type) portfolioPost.mediaMediumUrl else portfolioPost.video_thumbnail_url)
            .dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivUserProfileImg1)
        // Both branches set visibility because holders are recycled, and a row reused from a video
        // post would otherwise keep its play badge.
        if (portfolioPost.mediaType == MyPortfolioType.VIDEO.type) {
            holder.iv_play.setVisibility(View.VISIBLE)
        } else {
            holder.iv_play.setVisibility(View.GONE)
        }
        holder.tvusername.text = AppUtils.getUserDisplayName(
            portfolioPost.user?.user_name,
            portfolioPost.user?.first_name,
            portfolioPost.user?.last_name
        )
        holder.tvStarredCount.text = Utils.getFormatedNumber(portfolioPost.leaderboard_star_count)
        // The lambda captures the post and position at bind time, and since every list swap
        // rebinds all rows, they stay current.
        holder.itemView.setOnClickListener {
            listener?.onClickPortfolio(portfolioPost, position)
        }
    }

    override fun getItemCount(): Int = portfolio.size
}
