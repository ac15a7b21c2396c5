/*
 * Shows the daily portfolio leaderboard: the first three posts fill a podium of images, names and
 * star counts, and the rest go into a RecyclerView through LeaderboardAdapter. onCreateView runs
 * init first, because init binds every view and creates the LeaderboardViewModel that the later
 * calls use. It then requests the "daily" list and observes three LiveData streams for results,
 * errors and the loading flag. Swipe-to-refresh and results returned to onActivityResult both
 * request the list again with true as the second argument, and each new result is redrawn by
 * setLeaderboardData. Tapping a podium image opens MyPortfolioDetailActivity with the post as
 * JSON.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts.PortfolioPost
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
import kotlinx.android.synthetic.main.fragment_leaderboard.view.*

class DailyLeaderboardFragment : Fragment(), ItemOnClickListener {

    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout

    private lateinit var ivUserProfileImgRank1: CircleImageView
    private lateinit var ivUserProfileImgRank2: CircleImageView
    private lateinit var ivUserProfileImgRank3: CircleImageView
    private lateinit var ivImageBackRank1: CircleImageView
    private lateinit var iv_playrank1: ImageView
    private lateinit var iv_playrank2: ImageView
    private lateinit var iv_playrank3: ImageView

    private lateinit var llstarcount1: ConstraintLayout
    private lateinit var llstarcount2: ConstraintLayout
    private lateinit var llstarcount3: ConstraintLayout

    private lateinit var ivNoResult2: CircleImageView
    private lateinit var ivNoResult3: CircleImageView
    // Default name sizes of the 2nd and 3rd podium slots, read in pixels in init before any
    // change, so setLeaderboardData can restore them after a placeholder message has shrunk the
    // text to 12sp.
    private var rank2TextSizePx = 0f
    private var rank3TextSizePx = 0f

    private lateinit var tvUsernameRank1: RobotoBoldTextView
    private lateinit var tvUsernameRank2: RobotoBoldTextView
    private lateinit var tvUsernameRank3: RobotoBoldTextView
    private lateinit var tvStarredCountRank1: RobotoMediumTextView
    private lateinit var tvStarredCountRank2: RobotoMediumTextView
    private lateinit var tvStarredCountRank3: RobotoMediumTextView

    private lateinit var clMain: ConstraintLayout

    // Created on first access, which is in init when the RecyclerView gets its adapter, so the
    // activity is attached by then; the fragment is passed as the adapter's ItemOnClickListener.
    private val adapter by lazy {
        LeaderboardAdapter(ArrayList(), activity!!, this)
    }
    private lateinit var leaderboardViewModel: LeaderboardViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        init(rootView)
        onClick()

        // The first load passes false, while swipe refresh and activity results pass true.
        leaderboardViewModel.getLeaderboardPortfolio("daily", false)

        swipeLayout.setOnRefreshListener {
            leaderboardViewModel.getLeaderboardPortfolio("daily", true)
            // The swipe spinner is hidden at once; progress is shown instead through the loading
            // observer's dialog.
            swipeLayout.isRefreshing = false
        }

        leaderboardViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer {
            // LiveData delivers once the view is STARTED, and this check accepts values from then
            // on.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // An empty result shows the llResult view and hides both the podium and the list.
                if (it.isEmpty()) {
                    view!!.llResult.visibility = View.VISIBLE
                    clMain.visibility = View.GONE
                    rlPortfolio.visibility = View.GONE
                } else {
                    // setLeaderboardData makes clMain and the list visible again, which undoes an
                    // earlier empty state when a later load has entries.
                    view!!.llResult.visibility = View.GONE

                    setLeaderboardData(it)
                }
            }
        })

        // Each error message from the view model is shown as a toast.
        leaderboardViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            AppUtils.showToast(activity, it)
        })

        // The loading flag drives the host's progress dialog, so this fragment expects to sit in a
        // PortfolioLeaderboardActivity; with no activity attached the flag is ignored.
        leaderboardViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (activity != null)
                    (activity as PortfolioLeaderboardActivity).showProgressDialog()
            }
            else {
                if (activity != null)
                    (activity as PortfolioLeaderboardActivity).dismissProgressDialog1()
            }
        })
        return rootView
    }

    // Each podium image opens the post at the same index of the view model's tempResultPortfolios,
    // read when the tap happens rather than when the listener is set.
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

    private fun setLeaderboardData(list: List<PortfolioPost>) {

        clMain.visibility = View.VISIBLE
        rlPortfolio.visibility = View.VISIBLE

        // Only indexes present in the list are drawn; with 2 entries, slots 0 and 1 are filled and
        // slot 2 keeps its old image while the size checks below give it a placeholder message.
        for (i in 0..2) {
            if (list.size > i) {
                when (i) {
                    0 -> {
                        // An IMAGE post shows mediaMediumUrl and any other media type shows
                        // video_thumbnail_url.
                        Glide.with(activity).load(if (list[i].mediaType == MyPortfolioType.IMAGE.type) {
                            list[i].mediaMediumUrl
                        } else {
                            list[i].video_thumbnail_url
                        }).into(ivUserProfileImgRank1)
                        // The safe calls pass nulls to getUserDisplayName when a post has no user.
                        tvUsernameRank1.text = AppUtils.getUserDisplayName(list[i].user?.user_name, list[i].user?.first_name, list[i].user?.last_name)
                        tvStarredCountRank1.text = Utils.getFormatedNumber(list[i].leaderboard_star_count )
                        // The play icon is shown only for VIDEO posts, so it is hidden again when
                        // a refresh puts an image post in this slot.
                        if (list[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank1.visibility = View.VISIBLE else iv_playrank1.visibility = View.GONE
                    }
                    1 -> {
                        Glide.with(context).load(if (list[i].mediaType == MyPortfolioType.IMAGE.type) {
                            list[i].mediaMediumUrl
                        } else {
                            list[i].video_thumbnail_url
                        }).into(ivUserProfileImgRank2)
                        tvUsernameRank2.text = AppUtils.getUserDisplayName(list[i].user?.user_name, list[i].user?.first_name, list[i].user?.last_name)
                        tvStarredCountRank2.text = Utils.getFormatedNumber(list[i].leaderboard_star_count )
                        if (list[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank2.visibility = View.VISIBLE else iv_playrank2.visibility = View.GONE

                    }
                    2 -> {
                        Glide.with(context).load(if (list[i].mediaType == MyPortfolioType.IMAGE.type) {
                            list[i].mediaMediumUrl
                        } else {
                            list[i].video_thumbnail_url
                        }).into(ivUserProfileImgRank3)
                        tvUsernameRank3.text = AppUtils.getUserDisplayName(list[i].user?.user_name, list[i].user?.first_name, list[i].user?.last_name)
                        tvStarredCountRank3.text = Utils.getFormatedNumber(list[i].leaderboard_star_count )
                        if (list[i].mediaType == MyPortfolioType.VIDEO.type) iv_playrank3.visibility = View.VISIBLE else iv_playrank3.visibility = View.GONE
                    }
                }
            }
        }
        // Only entries past the podium go to the list; with 5 entries the adapter gets the 4th and
        // 5th. With 3 or fewer the adapter is emptied.
        adapter.setLeaderboardPortfolios(mutableListOf())
        // With 3 or more entries the podium is fully shown and the name sizes saved in init are
        // restored, which undoes the 12sp placeholder style left by an earlier short list. The
        // three removals drop the podium posts: from 5 entries, the adapter gets the 4th and 5th.
        if (list.size >= 3) {
            ivNoResult2.visibility = View.GONE
            ivNoResult3.visibility = View.GONE
            llstarcount2.visibility = View.VISIBLE
            llstarcount3.visibility = View.VISIBLE
            tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rank2TextSizePx)
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_PX, rank3TextSizePx)
            val portfolios = list.toMutableList();
            portfolios.removeAt(0)
            portfolios.removeAt(0)
            portfolios.removeAt(0)
            adapter.setLeaderboardPortfolios(portfolios)
        }
        else if (list.size == 2) {
            // With 2 entries, the 3rd slot shows the no-result image, hides its star badge and
            // shows a message in small text in place of a name.
            ivNoResult3.visibility = View.VISIBLE
            llstarcount3.visibility = View.GONE
            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        } else if (list.size == 1) {
            // With 1 entry, both the 2nd and 3rd slots switch to the no-result image and message.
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

    private fun init(view: View) {

        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // The client's theme colour string is parsed with Color.parseColor, which throws
        // IllegalArgumentException on an unparseable value; the same colour tints the swipe
        // spinner, the 1st-place back image and the three star badges.
        swipeLayout.setColorSchemeColors(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        ivUserProfileImgRank1 = view.findViewById(R.id.ivUserProfileImgRank1)
        ivUserProfileImgRank2 = view.findViewById(R.id.ivImageBackRank2)
        ivUserProfileImgRank3 = view.findViewById(R.id.ivImageBackRank3)
        iv_playrank1 = view.findViewById(R.id.iv_playrank1)
        iv_playrank2 = view.findViewById(R.id.iv_playrank2)
        iv_playrank3 = view.findViewById(R.id.iv_playrank3)

        ivImageBackRank1 = view.findViewById(R.id.ivImageBackRank1)
        ivImageBackRank1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        llstarcount1 = view.findViewById(R.id.llstarcount1)
        llstarcount2 = view.findViewById(R.id.llstarcount2)
        llstarcount3 = view.findViewById(R.id.llstarcount3)

        ivNoResult2 = view.findViewById(R.id.ivNoResult2)
        ivNoResult3 = view.findViewById(R.id.ivNoResult3)

        tvUsernameRank1 = view.findViewById(R.id.tvUsernameRank1)
        tvUsernameRank2 = view.findViewById(R.id.tvUsernameRank2)
        tvUsernameRank3 = view.findViewById(R.id.tvUsernameRank3)
        // textSize returns pixels, which is why the restore uses COMPLEX_UNIT_PX.
        rank2TextSizePx = tvUsernameRank2.textSize
        rank3TextSizePx = tvUsernameRank3.textSize
        tvStarredCountRank1 = view.findViewById(R.id.tvStarredCountRank1)
        tvStarredCountRank2 = view.findViewById(R.id.tvStarredCountRank2)
        tvStarredCountRank3 = view.findViewById(R.id.tvStarredCountRank3)

        llstarcount1.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount2.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llstarcount3.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        clMain = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.clMain)

        rlPortfolio.layoutManager = LinearLayoutManager(activity)
        rlPortfolio.adapter = adapter

        // Scoped to the activity, so every fragment of that activity that asks for
        // LeaderboardViewModel gets the same instance and the same LiveData.
        leaderboardViewModel = ViewModelProvider(activity!!).get(LeaderboardViewModel::class.java)
    }

    // Expects portfolio.user to be non-null. The preference flag is true when the post's owner
    // uuid equals the signed-in user's _id, and FromStarred is the opposite value, so exactly one
    // of the two is true for each tap.
    override fun onClickPortfolio(portfolio: PortfolioPost, position: Int) {
        PrefManager.setFromMyPortfolio(activity!!, portfolio.user!!.uuid == AppDelegate.getUserManager().user._id)
        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        // The whole post travels as Gson JSON under "Portfolio", together with its index under
        // "Position".
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        intent.putExtra("FromStarred", portfolio.user!!.uuid != AppDelegate.getUserManager().user._id)
        // Started from the activity with request code 3001, so the result is delivered to the
        // activity first.
        activity?.startActivityForResult(intent, 3001)
    }

    override fun onClickProfile(username: String) {

    }

    // Only resultCode is checked, not requestCode. Any of 3001, 3002, 3004 or 3005 reloads the
    // daily list with true, and other codes leave the screen as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 3005 || resultCode == 3004 || resultCode == 3001 || resultCode == 3002) {
            leaderboardViewModel.getLeaderboardPortfolio("daily", true)
        }
    }
}
