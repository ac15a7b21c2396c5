/*
 * Shows the yearly portfolio leaderboard as a three-place podium followed by a scrolling list of
 * the remaining entries. onCreateView binds views through init, wires podium taps, asks the
 * activity-scoped LeaderboardViewModel for "yearly" results, and observes its result, error and
 * loading LiveData. Each non-empty result goes to setLeaderboardData, which fills the podium from
 * the first three entries and gives any others to the adapter. Podium and row taps reach
 * onClickPortfolio, which opens the detail screen, and certain result codes trigger a reload. init
 * must run first, because every other method reads the lateinit views and the view model it sets.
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

class YearlyLeaderboardFragment : Fragment(), ItemOnClickListener {
    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var leaderboardViewModel: LeaderboardViewModel

    /**
     * Created lazily on first use, which is in init while the fragment is attached, so activity!!
     * has a host there; it starts empty and reports row taps back to this fragment through
     * ItemOnClickListener.
     */
    private val adapter:LeaderboardAdapter by lazy { LeaderboardAdapter(ArrayList(), activity!!, this) }

    private lateinit var ivUserProfileImgRank1:CircleImageView
    private lateinit var iv_playrank1:ImageView
    private lateinit var ivImageBackRank1:CircleImageView
    private lateinit var ivUserProfileImgRank2:CircleImageView
    private lateinit var iv_playrank2:ImageView
    private lateinit var ivUserProfileImgRank3:CircleImageView
    private lateinit var iv_playrank3:ImageView
    private lateinit var llstarcount1:ConstraintLayout
    private lateinit var llstarcount2:ConstraintLayout
    private lateinit var llstarcount3:ConstraintLayout
    private lateinit var ivNoResult2:CircleImageView
    private lateinit var ivNoResult3:CircleImageView
    private lateinit var clMain:ConstraintLayout
    private lateinit var tvUsernameRank1:RobotoBoldTextView
    private lateinit var tvUsernameRank2:RobotoBoldTextView
    private lateinit var tvUsernameRank3:RobotoBoldTextView
    private lateinit var tvStarredCountRank1:RobotoMediumTextView
    private lateinit var tvStarredCountRank2:RobotoMediumTextView
    private lateinit var tvStarredCountRank3:RobotoMediumTextView
    /**
     * Pixel text sizes of the second and third names as inflated, captured in init before any
     * change; setLeaderboardData restores them after the 12sp placeholder text may have shrunk
     * these views.
     */
    private var defaultUsernameTextSize2 = 0f
    private var defaultUsernameTextSize3 = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        // Must come before the lines below, which use the views, the adapter and the view model
        // that init assigns.
        init(v)
        onClick()
        // The first load passes false; the swipe refresh and the return from the detail screen
        // pass true for the same "yearly" period.
        leaderboardViewModel.getLeaderboardPortfolio("yearly",false)
        swipeLayout.setOnRefreshListener {
            leaderboardViewModel.getLeaderboardPortfolio("yearly",true)
            // The swipe spinner is cleared as soon as the request is issued, not when results
            // arrive; ongoing progress is shown only through the loading observer below.
            swipeLayout.isRefreshing = false
        }
        // Bound to viewLifecycleOwner, so deliveries stop once this view is destroyed, and view!!
        // below refers to a view that still exists.
        leaderboardViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer {
            // Values are applied whenever the view is at least STARTED, which covers every
            // delivery from this observer.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                if (it.isEmpty()) {
                    // An empty result reveals llResult and hides the podium and list views.
                    view!!.findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
                    clMain.visibility = View.GONE
                    rlPortfolio.visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
                    setLeaderboardData(it)
                }
            }
        })

        // Every message the view model posts is shown as a toast, with no filtering or
        // deduplication.
        leaderboardViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            AppUtils.showToast(activity, it)
        })

        // Casts the host to PortfolioLeaderboardActivity, so this fragment can only show progress
        // when hosted by that activity; a null activity skips the call.
        leaderboardViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (activity != null) (activity as PortfolioLeaderboardActivity).showProgressDialog()
            } else {
                if (activity != null) (activity as PortfolioLeaderboardActivity).dismissProgressDialog1()
            }
        })
        return v
    }

    /**
     * Each podium image opens the entry at the same index of the view model's tempResultPortfolios
     * as read at tap time, not the list last passed to setLeaderboardData.
     */
    private fun onClick() {

        ivUserProfileImgRank1.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[0], 0)
        }
        ivUserProfileImgRank2.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[1], 1)
        }
        ivUserProfileImgRank3.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[2], 2)
        }
    }

    /**
     * Only called with a non-empty list. It fills podium slot i from entry i for each of the first
     * three entries present, then resets any placeholder state left by an earlier result before
     * deciding what the list shows. For 5 entries, entries 0–2 fill the podium and the adapter
     * gets entries 3 and 4.
     */
    private fun setLeaderboardData(resultPortfolios: List<PortfolioPosts.PortfolioPost>) {

        clMain.visibility = View.VISIBLE
        rlPortfolio.visibility=View.VISIBLE

        // The index picks the podium slot. An image post shows mediaMediumUrl, any other media
        // type shows video_thumbnail_url, and the play icon appears only for VIDEO.
        for (i in 0..2) {
            if (resultPortfolios.size > i) {
                when (i) {
                    0 -> {
                        Glide.with(activity)
                            .load(if (resultPortfolios[i].mediaType == MyPortfolioType.IMAGE.type) resultPortfolios[i].mediaMediumUrl else resultPortfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank1)
                        tvUsernameRank1.text = AppUtils.getUserDisplayName(resultPortfolios[i].user?.user_name,
                            resultPortfolios[i].user?.first_name,resultPortfolios[i].user?.last_name)
                        tvStarredCountRank1.text = Utils.getFormatedNumber(resultPortfolios[i].leaderboard_star_count)
                        if (resultPortfolios[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank1.visibility = View.VISIBLE
                        else iv_playrank1.visibility = View.GONE
                    }
                    1 -> {
                        Glide.with(context)
                            .load(if (resultPortfolios[i].mediaType == MyPortfolioType.IMAGE.type) resultPortfolios[i].mediaMediumUrl else resultPortfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank2)
                        tvUsernameRank2.text = AppUtils.getUserDisplayName(resultPortfolios[i].user?.user_name,
                            resultPortfolios[i].user?.first_name,resultPortfolios[i].user?.last_name)
                        tvStarredCountRank2.text = Utils.getFormatedNumber(resultPortfolios[i].leaderboard_star_count)
                        if (resultPortfolios[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank2.visibility = View.VISIBLE
                        else iv_playrank2.visibility = View.GONE
                    }
                    2 -> {
                        Glide.with(context)
                            .load(if (resultPortfolios[i].mediaType == MyPortfolioType.IMAGE.type) resultPortfolios[i].mediaMediumUrl else resultPortfolios[i].video_thumbnail_url)
                            .into(ivUserProfileImgRank3)
                        tvUsernameRank3.text = AppUtils.getUserDisplayName(resultPortfolios[i].user?.user_name,
                            resultPortfolios[i].user?.first_name,resultPortfolios[i].user?.last_name)
                        tvStarredCountRank3.text = Utils.getFormatedNumber(resultPortfolios[i].leaderboard_star_count)
                        if (resultPortfolios[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank3.visibility = View.VISIBLE
                        else iv_playrank3.visibility = View.GONE
                    }
                }
            }
        }
        // These resets undo the placeholder branches below, so a full result that follows a short
        // one shows star counts, hides the no-result images and uses the original name sizes.
        ivNoResult2.visibility = View.GONE
        ivNoResult3.visibility = View.GONE
        llstarcount2.visibility = View.VISIBLE
        llstarcount3.visibility = View.VISIBLE
        tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultUsernameTextSize2)
        tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultUsernameTextSize3)
        // Cleared first, so a result of three or fewer leaves no rows from an earlier, longer
        // result.
        adapter.setLeaderboardPortfolios(ArrayList())
        if (resultPortfolios.size > 3) {
            // the top three are shown above the list
            val list = resultPortfolios.toMutableList()
            // Each removeAt(0) shifts the list left, so three calls drop the original entries 0, 1
            // and 2. With 4 entries, only the fourth remains.
            list.removeAt(0)
            list.removeAt(0)
            list.removeAt(0)
            adapter.setLeaderboardPortfolios(list)
        } else if (resultPortfolios.size == 2) {
            ivNoResult3.visibility = View.VISIBLE
            llstarcount3.visibility = View.GONE
            // Replaces the name text; if a later result has a third entry, the loop above
            // overwrites it with that user's name.
            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        } else if (resultPortfolios.size == 1) {
            ivNoResult2.visibility = View.VISIBLE
            ivNoResult3.visibility = View.VISIBLE
            llstarcount2.visibility = View.GONE
            llstarcount3.visibility = View.GONE
            tvUsernameRank2.text = "There are currently\nnot enough votes\nfor 2nd place."
            tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        }
    }

    private fun init(v: View) {
        rlPortfolio = v.findViewById(R.id.rlPortfolio)
        swipeLayout = v.findViewById(R.id.swipeLayout)

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // session's themeColor must be a valid color string before this view is built.
        swipeLayout.setColorSchemeColors(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        ivUserProfileImgRank1=v.findViewById(R.id.ivUserProfileImgRank1)
        ivUserProfileImgRank2=v.findViewById(R.id.ivImageBackRank2)
        ivUserProfileImgRank3=v.findViewById(R.id.ivImageBackRank3)
        iv_playrank1=v.findViewById(R.id.iv_playrank1)
        iv_playrank2=v.findViewById(R.id.iv_playrank2)
        iv_playrank3=v.findViewById(R.id.iv_playrank3)
        ivImageBackRank1=v.findViewById(R.id.ivImageBackRank1)
        ivImageBackRank1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount1=v.findViewById(R.id.llstarcount1)
        llstarcount2=v.findViewById(R.id.llstarcount2)
        llstarcount3=v.findViewById(R.id.llstarcount3)
        ivNoResult2=v.findViewById(R.id.ivNoResult2)
        ivNoResult3=v.findViewById(R.id.ivNoResult3)
        tvUsernameRank1=v.findViewById(R.id.tvUsernameRank1)
        tvUsernameRank2=v.findViewById(R.id.tvUsernameRank2)
        tvUsernameRank3=v.findViewById(R.id.tvUsernameRank3)
        // TextView.textSize returns pixels, which is why the restore in setLeaderboardData uses
        // COMPLEX_UNIT_PX.
        defaultUsernameTextSize2 = tvUsernameRank2.textSize
        defaultUsernameTextSize3 = tvUsernameRank3.textSize
        tvStarredCountRank1=v.findViewById(R.id.tvStarredCountRank1)
        tvStarredCountRank2=v.findViewById(R.id.tvStarredCountRank2)
        tvStarredCountRank3=v.findViewById(R.id.tvStarredCountRank3)
        llstarcount1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount2.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount3.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        clMain=v.findViewById(com.obvomex.RealLifeRealCrime.R.id.clMain)
        val linearLayoutManager = LinearLayoutManager(activity)
        rlPortfolio.layoutManager = linearLayoutManager
        rlPortfolio.adapter = adapter

        // Scoped to the activity rather than the fragment, so anything else using the same
        // activity gets the same instance, the same LiveData and the same tempResultPortfolios.
        leaderboardViewModel = ViewModelProvider(activity!!).get(LeaderboardViewModel::class.java)
    }

    /**
     * Ownership is decided by comparing the post author's uuid with the signed-in user's _id.
     * TextUtils.equals returns true when both are null. The result is saved in PrefManager and
     * passed inverted as "FromStarred", alongside the post serialized as Gson JSON and its
     * position.
     */
    override fun onClickPortfolio(portfolio: PortfolioPosts.PortfolioPost, position: Int) {
        PrefManager.setFromMyPortfolio(activity!!, TextUtils.equals(portfolio.user!!.uuid, AppDelegate.getUserManager().user._id))
        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        intent.putExtra("FromStarred", !TextUtils.equals(portfolio.user!!.uuid, AppDelegate.getUserManager().user._id))
        // Started through the host activity, so the result is delivered to the activity's
        // onActivityResult; the handler below runs only if that activity passes it on.
        activity?.startActivityForResult(intent, 3001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code alone decides; requestCode is not checked. Any of these four codes
        // reloads the yearly leaderboard with true, and any other code changes nothing.
        if (resultCode == 3005 || resultCode == 3004 || resultCode == 3001 || resultCode == 3002) {
            leaderboardViewModel.getLeaderboardPortfolio("yearly", true)
        }

    }

    /**
     * Required by ItemOnClickListener; a call does nothing in this fragment.
     */
    override fun onClickProfile(username: String) {
    }


}
