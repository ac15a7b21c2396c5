/*
 * Shows the monthly portfolio leaderboard, with the first three entries in fixed podium views and
 * any remaining entries in a RecyclerView driven by LeaderboardAdapter. onCreateView finds the
 * views through init, attaches the podium tap handlers, asks the activity-scoped
 * LeaderboardViewModel for "monthly" data, and observes its list, error and loading LiveData.
 * Podium taps and adapter item taps both go through onClickPortfolio, which opens the detail
 * screen for a result, and onActivityResult requests the data again for some result codes. init
 * has to run first because it assigns the lateinit views and the view model that every later step
 * uses.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PortfolioLeaderboardActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.LeaderboardAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.LeaderboardViewModel
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils

/**
 * Implements ItemOnClickListener so the adapter, which receives this fragment as its listener, can
 * report taps on list rows back here.
 */
class MonthlyLeaderboardFragment : Fragment(), ItemOnClickListener {


    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var ivUserProfileImgRank1: CircleImageView
    private lateinit var ivUserProfileImgRank2: CircleImageView
    private lateinit var ivUserProfileImgRank3: CircleImageView
    private lateinit var ivImageBackRank1: CircleImageView
    private lateinit var ivNoResult2: CircleImageView
    private lateinit var ivNoResult3: CircleImageView
    private lateinit var tvUsernameRank1: RobotoBoldTextView
    private lateinit var tvUsernameRank2: RobotoBoldTextView
    private lateinit var tvStarredCountRank1: RobotoMediumTextView
    private lateinit var tvStarredCountRank2: RobotoMediumTextView
    private lateinit var tvStarredCountRank3: RobotoMediumTextView

    private lateinit var tvUsernameRank3: RobotoBoldTextView
    /**
     * Pixel text sizes read from the inflated layout in init. The placeholder path switches these
     * labels to 12sp, and setLeaderboardData uses these saved values to restore the layout size
     * once a later result fills the slot again.
     */
    private var usernameRank2TextSize = 0f
    private var usernameRank3TextSize = 0f
    private lateinit var llstarcount1: ConstraintLayout
    private lateinit var llstarcount2: ConstraintLayout
    private lateinit var llstarcount3: ConstraintLayout
    private lateinit var clMain: ConstraintLayout
    private lateinit var iv_playrank1: ImageView
    private lateinit var iv_playrank2: ImageView
    private lateinit var iv_playrank3: ImageView

    private lateinit var leaderboardViewModel: LeaderboardViewModel

    /**
     * Created on first access, which is when init attaches it to the RecyclerView, so activity!!
     * requires the fragment to be attached by then. The adapter starts with an empty list.
     */
    private val adapter: LeaderboardAdapter by lazy {  LeaderboardAdapter(arrayListOf(), activity!!, this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        init(view)
        onClick()
        // The first load passes false, while pull-to-refresh and onActivityResult pass true for
        // the same "monthly" request.
        leaderboardViewModel.getLeaderboardPortfolio("monthly", false)

        swipeLayout.setOnRefreshListener {

            leaderboardViewModel.getLeaderboardPortfolio("monthly", true)
            // The swipe spinner is cleared right away rather than when the data arrives, so
            // progress is shown only through the loading observer below.
            swipeLayout.isRefreshing = false
        }

        // Updates are applied whenever the view is at least STARTED, which covers every delivery
        // from this observer.
        leaderboardViewModel.resultPortfolioList.observe(viewLifecycleOwner , Observer { portfolioList ->
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {

                // An empty result hides both the podium and the list and shows the llResult view
                // instead, so setLeaderboardData is never reached with zero entries.
                if (portfolioList.isEmpty()) {
                    view.findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
                    clMain.visibility = View.GONE
                    rlPortfolio.visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
                    setLeaderboardData(portfolioList)
                }
            }
        })

        // Each error message from the view model is shown as a toast on the host activity.
        leaderboardViewModel.errorMessage.observe(viewLifecycleOwner , Observer { errorMessage ->
            AppUtils.showToast(activity, errorMessage)
        })

        leaderboardViewModel.loading.observe(viewLifecycleOwner , Observer { loading ->
            when(loading){
                // The cast assumes the host is PortfolioLeaderboardActivity. The null check skips
                // the dialog call when the fragment is no longer attached.
                true -> {
                    if (activity != null)
                    (activity as PortfolioLeaderboardActivity).showProgressDialog()
                }
                false -> {
                    if (activity != null)
                    (activity as PortfolioLeaderboardActivity).dismissProgressDialog1()
                }
            }
        })
        return view
    }

    /**
     * Each podium image opens entry 0, 1 or 2 of the view model's tempResultPortfolios, and passes
     * that index as the position, rather than reading from the list given to setLeaderboardData.
     */
    private fun onClick() {
        ivUserProfileImgRank1.setOnClickListener {
            onClickPortfolio(
                leaderboardViewModel.tempResultPortfolios[0],
                0
            )
        }
        ivUserProfileImgRank2.setOnClickListener {
            onClickPortfolio(
                leaderboardViewModel.tempResultPortfolios[1],
                1
            )
        }
        ivUserProfileImgRank3.setOnClickListener {
            onClickPortfolio(
                leaderboardViewModel.tempResultPortfolios[2],
                2
            )
        }
    }

    /**
     * Fills each podium slot that has an entry, then either hands the entries after the top three
     * to the adapter or puts placeholder text in the empty slots. For example, five entries fill
     * all three slots and the adapter gets entries 3 and 4. Three entries fill the podium, leave
     * the list empty and show no placeholders. Rank 1 has no placeholder path, because the
     * observer never passes an empty list.
     */
    private fun setLeaderboardData(portfolios: List<PortfolioPosts.PortfolioPost>) {
        clMain.visibility = View.VISIBLE
        rlPortfolio.visibility = View.VISIBLE
        for (i in 0..2) {
            if (portfolios.size > i) {
                when (i) {
                    0 -> {
                        // Image posts load mediaMediumUrl, and any other media type loads
                        // video_thumbnail_url.
                        Glide.with(activity)
                            .load(if (portfolios[i].mediaType == MyPortfolioType.IMAGE.type) portfolios[i].mediaMediumUrl else portfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank1)
                        tvUsernameRank1.text = AppUtils.getUserDisplayName(portfolios[i].user?.user_name, portfolios[i].user?.first_name, portfolios[i].user?.last_name)
                        tvStarredCountRank1.text = Utils.getFormatedNumber(portfolios[i].leaderboard_star_count)
                        // The play overlay appears only for the VIDEO type, so it matches the
                        // thumbnail choice above.
                        if (portfolios[i].mediaType == MyPortfolioType.VIDEO.type) {
                            iv_playrank1.visibility = View.VISIBLE
                        } else
                            iv_playrank1.visibility = View.GONE
                    }
                    1 -> {
                        Glide.with(context)
                            .load(if (portfolios[i].mediaType == MyPortfolioType.IMAGE.type) portfolios[i].mediaMediumUrl else portfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank2)
                        tvUsernameRank2.text = AppUtils.getUserDisplayName(portfolios[i].user?.user_name, portfolios[i].user?.first_name, portfolios[i].user?.last_name)
                        // This undoes an earlier placeholder state: the size goes back to the
                        // saved pixel value, and the no-result icon is swapped back for the star
                        // count.
                        tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameRank2TextSize)
                        ivNoResult2.visibility = View.GONE
                        llstarcount2.visibility = View.VISIBLE
                        tvStarredCountRank2.text = Utils.getFormatedNumber(portfolios[i].leaderboard_star_count)
                        if (portfolios[i].mediaType == MyPortfolioType.VIDEO.type) {
                            iv_playrank2.visibility = View.VISIBLE
                        } else
                            iv_playrank2.visibility = View.GONE
                    }
                    2 -> {
                        Glide.with(context)
                            .load(if (portfolios[i].mediaType == MyPortfolioType.IMAGE.type) portfolios[i].mediaMediumUrl else portfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank3)
                        tvUsernameRank3.text = AppUtils.getUserDisplayName(portfolios[i].user?.user_name, portfolios[i].user?.first_name, portfolios[i].user?.last_name)
                        tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameRank3TextSize)
                        ivNoResult3.visibility = View.GONE
                        llstarcount3.visibility = View.VISIBLE
                        tvStarredCountRank3.text = Utils.getFormatedNumber(portfolios[i].leaderboard_star_count)
                        if (portfolios[i].mediaType == MyPortfolioType.VIDEO.type) {
                            iv_playrank3.visibility = View.VISIBLE
                        } else
                            iv_playrank3.visibility = View.GONE
                    }
                }
            }
        }
        // The adapter is cleared before the size check, so a shorter result does not leave rows
        // from a previous load. With three entries or fewer, it stays empty.
        adapter.setLeaderboardPortfolios(mutableListOf())
        if (portfolios.size > 3) {
            // The top three are shown above the list; the rest go to the adapter
            val subPortfolios = portfolios.toMutableList()
            // Three removals at index 0 drop the podium entries from the copy made above, so the
            // list passed in is left unchanged.
            subPortfolios.removeAt(0)
            subPortfolios.removeAt(0)
            subPortfolios.removeAt(0)
            adapter.setLeaderboardPortfolios(subPortfolios)
        }else if(portfolios.size == 2){
            ivNoResult3.visibility = View.VISIBLE
            llstarcount3.visibility = View.GONE

            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        }else if(portfolios.size == 1) {
            ivNoResult2.visibility = View.VISIBLE
            ivNoResult3.visibility = View.VISIBLE
            llstarcount2.visibility = View.GONE
            llstarcount3.visibility = View.GONE

            tvUsernameRank2.text = "There are currently\nnot enough votes\nfor 2nd place."
            tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)

            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        }
    }

    /**
     * The order matters here. The views must be found before the text sizes are captured, and the
     * sizes must be captured before any setTextSize call changes them. Color.parseColor throws
     * IllegalArgumentException if the session theme colour string cannot be parsed, so each tint
     * call here depends on that setting being valid.
     */
    private fun init(view: View) {

        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)

        swipeLayout.setColorSchemeColors(*intArrayOf(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)))

        ivUserProfileImgRank1 = view.findViewById(R.id.ivUserProfileImgRank1)
        // The rank 2 and rank 3 image fields are bound to the ivImageBackRank2 and
        // ivImageBackRank3 ids, so Glide loads and podium taps for those ranks target those views.
        ivUserProfileImgRank2 = view.findViewById(R.id.ivImageBackRank2)
        ivUserProfileImgRank3 = view.findViewById(R.id.ivImageBackRank3)
        iv_playrank1=view.findViewById(R.id.iv_playrank1)
        iv_playrank2=view.findViewById(R.id.iv_playrank2)
        iv_playrank3=view.findViewById(R.id.iv_playrank3)
        ivImageBackRank1 = view.findViewById(R.id.ivImageBackRank1)
        ivImageBackRank1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        llstarcount1 = view.findViewById(R.id.llstarcount1)
        llstarcount2 = view.findViewById(R.id.llstarcount2)
        llstarcount3 = view.findViewById(R.id.llstarcount3)

        ivNoResult2=view.findViewById(R.id.ivNoResult2)
        ivNoResult3=view.findViewById(R.id.ivNoResult3)
        tvUsernameRank1 = view.findViewById(R.id.tvUsernameRank1)
        tvUsernameRank2 = view.findViewById(R.id.tvUsernameRank2)
        tvUsernameRank3 = view.findViewById(R.id.tvUsernameRank3)
        // These are read in pixels, which is why setLeaderboardData restores them with
        // COMPLEX_UNIT_PX.
        usernameRank2TextSize = tvUsernameRank2.textSize
        usernameRank3TextSize = tvUsernameRank3.textSize
        tvStarredCountRank1 = view.findViewById(R.id.tvStarredCountRank1)
        tvStarredCountRank2 = view.findViewById(R.id.tvStarredCountRank2)
        tvStarredCountRank3 = view.findViewById(R.id.tvStarredCountRank3)

        llstarcount1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount2.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount3.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        clMain = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.clMain)

        val layoutManager = LinearLayoutManager(activity)
        rlPortfolio.layoutManager = layoutManager
        rlPortfolio.adapter = adapter

        // Scoped to the activity, so the view model and its LiveData are shared with the host
        // activity and outlive this fragment's view. The observers in onCreateView are bound to
        // viewLifecycleOwner so they detach when the view is destroyed.
        leaderboardViewModel = ViewModelProvider(activity!!).get(LeaderboardViewModel::class.java)
    }

    /**
     * Compares the post owner's uuid with the logged-in user's id. The result is stored in
     * PrefManager, and its negation is sent as FromStarred, so a user's own post is flagged as
     * from My Portfolio. The portfolio travels as a Gson JSON string, with the position, under
     * request code 3001. portfolio.user!! throws if the post has no user.
     */
    override fun onClickPortfolio(portfolio: PortfolioPosts.PortfolioPost, position: Int) {
        PrefManager.setFromMyPortfolio(
            activity!!,
            TextUtils.equals(portfolio.user!!.uuid, AppDelegate.getUserManager().user._id)
        )

        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        intent.putExtra("FromStarred", !TextUtils.equals(portfolio.user!!.uuid, AppDelegate.getUserManager().user._id))
        activity?.startActivityForResult(intent, 3001)
    }

    override fun onClickProfile(username: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these four result codes trigger a reload, which passes true like pull-to-refresh.
        // Any other code is ignored, and requestCode is not checked.
        if (resultCode == 3005 || resultCode == 3004 || resultCode == 3001 || resultCode == 3002) {
            leaderboardViewModel.getLeaderboardPortfolio("monthly", true)
        }
    }

}
