/*
 * Renders a list of portfolio posts as RecyclerView cards, each showing the post's media, the
 * author's avatar and display name, a relative date, an optional caption and a star count, with
 * text and star widgets coloured from the session's portfolio settings. onCreateViewHolder
 * inflates a row once, and onBindViewHolder fills it from the shared backing list, which
 * getPortfolios exposes and setPortfolios appends to. Taps on the avatar or name pass the author's
 * user name to the click listener. The context must be non-null whenever a row is bound.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.setBackgroundBorderColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ConversionHelper
import com.obvomex.ObvoMex.utils.DateUtils

/**
 * The list is held as given, so later appends change what the adapter shows.
 */
class PortfolioExplorerAdapter(private val portfolio : MutableList<PortfolioPosts.PortfolioPost> = ArrayList(),
                               var context: Context?, itemOnClickListener: ItemOnClickListener
) :  RecyclerView.Adapter<PortfolioExplorerAdapter.ViewHolder>() {
  /**
   * Kept as a nullable var so it can be replaced after construction; the tap handlers read it when
   * the tap happens, not when the row is bound.
   */
  var itemOnClickListener: ItemOnClickListener? = itemOnClickListener

  /**
   * Looks up each child view once per inflated row so rebinding skips the view-tree search; every
   * id must exist in item_portfolio_explorer.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var ivportfolioimg: ImageView = view.findViewById(R.id.ivportfolioimg)
    var iv_play: ImageView = view.findViewById(R.id.iv_play)
    var ivUserProfileImg: CircleImageView = view.findViewById(R.id.ivUserProfileImg)
    val tvUsername: RobotoMediumTextView = view.findViewById(R.id.tvUsername)
    var tvDate: RobotoMediumTextView = view.findViewById(R.id.tvDate)
    var tvCaption: RobotoRegularTextView = view.findViewById(R.id.tvCaption)
    var tvStarredCount: RobotoMediumTextView = view.findViewById(R.id.tvStarredCount)
    var clstarcount: ConstraintLayout = view.findViewById(R.id.clstarcount)

    var tvStarred: RobotoBoldTextView = view.findViewById(R.id.tvStarred)
    var ivStarred: ImageView = view.findViewById(R.id.ivStarred)

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_portfolio_explorer, parent, false)

    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Shadows the list field, so inside this method the name means the single post at this
    // position.
    val portfolio = portfolio[position]
    // Image posts load mediaUrl and every other media type loads video_thumbnail_url;
    // dontTransform shows the image without cropping or scaling.
    Glide.with(context!!)
      .load(if (portfolio.mediaType == MyPortfolioType.IMAGE.type) portfolio.mediaUrl else portfolio.video_thumbnail_url)
      .dontTransform()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(holder.ivportfolioimg)
    // Fall back to the stub avatar when the post has no user thumbnail
    Glide.with(context!!)
      .load(portfolio.user?.avatar_thumb ?: R.drawable.stub_avatar)
      .dontTransform()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(holder.ivUserProfileImg)
    holder.tvUsername.text =
      AppUtils.getUserDisplayName(portfolio.user?.user_name, portfolio.user?.first_name, portfolio.user?.last_name)
    // Color.parseColor throws IllegalArgumentException if the stored colour string is not a valid
    // colour; this holds for every call below.
    holder.tvUsername.setCustomTextColor(
      Color.parseColor(
        AppSession.getInstance().obvoMexClient.portfolio_setting.titleColor))

    // Null and empty captions both count as empty, so either hides the caption.
    if (!TextUtils.isEmpty(portfolio.caption)) {
      holder.tvCaption.visibility = View.VISIBLE
      holder.tvCaption.text = portfolio.caption
      holder.tvCaption.setCustomTextColor(
        Color.parseColor(
          AppSession.getInstance().obvoMexClient.portfolio_setting.subTitleColor))
      // Lets a long caption scroll inside its own bounds.
      holder.tvCaption.movementMethod = ScrollingMovementMethod()
    } else {
      // Set explicitly because rows are recycled; a row that last showed a caption would otherwise
      // keep it visible.
      holder.tvCaption.visibility = View.GONE
    }
    // Shows createdAt as a time relative to now.
    holder.tvDate.text = DateUtils.timeDiffBetweenNow(ConversionHelper.parseAffinityDate(portfolio.createdAt), context, false)
    holder.tvDate.setCustomTextColor(
      Color.parseColor(
        AppSession.getInstance().obvoMexClient.portfolio_setting.subTitleColor))
    // The raw star total goes through Utils for display formatting.
    holder.tvStarredCount.text = Utils.getFormatedNumber(portfolio.totalStar)
    holder.clstarcount.setTintColor(
      Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
    holder.tvStarred.setBackgroundBorderColor(
      Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
    holder.tvStarred.setCustomTextColor(
      Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
    holder.ivStarred.setTintColor(
      Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

    // Uses the same media-type test as the image load, so any non-image post shows the play icon;
    // both branches are needed because of recycling.
    if (portfolio.mediaType == MyPortfolioType.IMAGE.type) {
      holder.iv_play.visibility = View.GONE

    } else {
      holder.iv_play.visibility = View.VISIBLE

    }
    // Taps need a listener; if it is null, the !! throws when the avatar or name is tapped. A tap
    // on a post without a user_name does nothing.
    holder.ivUserProfileImg.setOnClickListener { portfolio.user?.user_name?.let { itemOnClickListener!!.onClickProfile(it) } }
    holder.tvUsername.setOnClickListener { portfolio.user?.user_name?.let { itemOnClickListener!!.onClickProfile(it) } }

  }

  override fun getItemCount(): Int {
    return portfolio.size

  }
  /**
   * Returns the live backing list, not a copy, so edits through it change the rows.
   */
  fun getPortfolios() : MutableList<PortfolioPosts.PortfolioPost> {
    return  portfolio
  }
  /**
   * Appends rather than replaces and sends no change notification: with 20 rows and 10 new posts
   * the list holds 30, and the caller must notify the adapter before the new rows appear.
   */
  fun setPortfolios(portfolio: List<PortfolioPosts.PortfolioPost>) {
    this.portfolio.addAll(portfolio)
  }

}
