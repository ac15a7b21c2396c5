/*
 * Shows the weekly leaderboard of portfolio posts: the first three entries fill fixed podium
 * slots, and any later entries go into a RecyclerView list. onCreateView binds the views in init
 * and wires the podium clicks. It then asks the activity-scoped LeaderboardViewModel for the
 * weekly list and observes its result, error and loading LiveData. setLeaderboardData splits each
 * result between the podium and the adapter, and fills empty podium slots with placeholder text.
 * Tapping a post, either on the podium or in the list through ItemOnClickListener, opens
 * MyPortfolioDetailActivity, and certain result codes coming back trigger a forced reload of the
 * same list.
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

/**
 * Hosts the weekly podium and list, and is itself the click listener handed to LeaderboardAdapter,
 * so list rows and podium images share one route to the detail screen.
 */
class WeeklyLeaderboardFragment : Fragment(), ItemOnClickListener {

    private lateinit var tvUsernameRank1: RobotoBoldTextView
    private lateinit var tvUsernameRank2: RobotoBoldTextView
    private lateinit var tvUsernameRank3: RobotoBoldTextView
    private lateinit var tvStarredCountRank1: RobotoMediumTextView
    private lateinit var tvStarredCountRank2: RobotoMediumTextView
    private lateinit var tvStarredCountRank3: RobotoMediumTextView

    private lateinit var ivUserProfileImgRank1: CircleImageView
    private lateinit var ivUserProfileImgRank2: CircleImageView
    private lateinit var ivUserProfileImgRank3: CircleImageView

    private lateinit var ivImageBackRank1: CircleImageView

    private lateinit var llstarcount1: ConstraintLayout
    private lateinit var llstarcount2: ConstraintLayout
    private lateinit var llstarcount3: ConstraintLayout

    private lateinit var ivNoResult2: CircleImageView
    private lateinit var ivNoResult3: CircleImageView
    /**
     * Pixel sizes of the rank 2 and rank 3 name text as the layout defines them.
     * setLeaderboardData restores these after a placeholder message has shrunk the text to 12sp,
     * so a later, longer list shows names at their normal size again.
     */
    private var rank2TextSizePx = 0f
    private var rank3TextSizePx = 0f

    private lateinit var iv_playrank1: ImageView
    private lateinit var iv_playrank2: ImageView
    private lateinit var iv_playrank3: ImageView

    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout

    private lateinit var leaderboardViewModel: LeaderboardViewModel
    private lateinit var clMain: ConstraintLayout

    /**
     * Created on first use, which happens in init when the RecyclerView is bound; an activity must
     * be attached at that point or the !! throws. It starts empty and only ever receives the
     * entries after the third.
     */
    private val adapter: LeaderboardAdapter by lazy {
        LeaderboardAdapter(arrayListOf(), activity!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        // init must run before onClick and the ViewModel calls below, because it assigns
        // leaderboardViewModel and every lateinit view they touch.
        init(view)
        onClick()
        // The initial load passes false as the second argument, while the swipe and
        // result-triggered reloads pass true.
        leaderboardViewModel.getLeaderboardPortfolio("weekly",false)

        /**
         * Swipe refresh callback
         * */
        swipeLayout.setOnRefreshListener {
            leaderboardViewModel.getLeaderboardPortfolio("weekly",true)
            // The spinner is cleared right after the request is issued, not when it finishes;
            // progress is shown instead through the loading observer below.
            swipeLayout.isRefreshing = false
        }

        leaderboardViewModel.resultPortfolioList.observe(viewLifecycleOwner,{
            // Values are applied whenever the view is at least STARTED, which covers every
            // delivery from this observer.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)){
                // An empty list hides both the podium container and the list and shows the
                // llResult layout. Any non-empty list goes to setLeaderboardData, which makes the
                // podium and list visible again.
                if (it.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
                    clMain.visibility = View.GONE
                    rlPortfolio.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
                    setLeaderboardData(it)
                }
            }
        })

        // Each error string from the ViewModel is shown as a toast.
        leaderboardViewModel.errorMessage.observe(viewLifecycleOwner,{
            AppUtils.showToast(activity,it)
        })

        // The progress dialog belongs to the host activity, so the cast expects the fragment to
        // sit in PortfolioLeaderboardActivity; the null check skips the call while the fragment is
        // detached.
        leaderboardViewModel.loading.observe(viewLifecycleOwner,{ loading ->
            if (loading) {
                if (activity!=null) {
                    (activity as PortfolioLeaderboardActivity).showProgressDialog()
                }
            } else {
                if (activity!=null) {
                    (activity as PortfolioLeaderboardActivity).dismissProgressDialog1()
                }
            }
        })
        return view
    }

    /**
     * Each podium image reads tempResultPortfolios by a fixed index of 0, 1 or 2 and passes that
     * index as the position, matching the entry that setLeaderboardData drew into the same slot.
     */
    private fun onClick() {
        ivUserProfileImgRank1.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[0],0)
        }
        ivUserProfileImgRank2.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[1],1)
        }
        ivUserProfileImgRank3.setOnClickListener {
            onClickPortfolio(leaderboardViewModel.tempResultPortfolios[2],2)
        }
    }

    /**
     * Fills the podium slot for each index from 0 to 2 that exists in the list, then handles the
     * rest by size. With 5 entries, all three slots are filled and the adapter gets entries 4 and
     * 5. With 2 entries, slots 1 and 2 are filled, the adapter is cleared and slot 3 gets a
     * placeholder. With exactly 3 entries, every slot is filled and the adapter is empty.
     */
    private fun setLeaderboardData(list : List<PortfolioPost>) {
        clMain.visibility = View.VISIBLE
        rlPortfolio.visibility = View.VISIBLE

        // Any index at or past the list size is skipped, so slots without an entry keep whatever
        // the size checks below set.
        for (i in 0..2) {
            if (list.size > i) {
                when(i) {
                    0 -> {
                        // Image posts show their medium-size media URL; any other media type shows
                        // the video thumbnail URL.
                        Glide.with(activity).load(
                            if ( list[i].mediaType == MyPortfolioType.IMAGE.type) list[i].mediaMediumUrl else list[i].video_thumbnail_url
                        )
                            .into(ivUserProfileImgRank1)
                        tvUsernameRank1.text = AppUtils.getUserDisplayName(list[i].user?.user_name,
                            list[i].user?.first_name,list[i].user?.last_name)
                        tvStarredCountRank1.text =
                            Utils.getFormatedNumber(list[i].leaderboard_star_count)
                        // The play overlay is shown for the video type and hidden otherwise; both
                        // branches are set because these views are reused across reloads.
                        if ( list[i].mediaType == MyPortfolioType.VIDEO.type){
                            iv_playrank1.visibility = View.VISIBLE
                        } else{
                            iv_playrank1.visibility = View.GONE
                        }
                    }
                    1 -> {
                        Glide.with(context).load(
                            if (list[i].mediaType == MyPortfolioType.IMAGE.type) list[i].mediaMediumUrl else list[i].video_thumbnail_url
                        )
                            .into(ivUserProfileImgRank2)
                        tvUsernameRank2.text = AppUtils.getUserDisplayName(list[i].user?.user_name,
                            list[i].user?.first_name,list[i].user?.last_name)
                        tvStarredCountRank2.text =
                            Utils.getFormatedNumber(list[i].leaderboard_star_count)
                        // Undoes a placeholder left by an earlier, shorter list: hides the
                        // no-result image, shows the star badge and restores the saved name size.
                        ivNoResult2.visibility = View.GONE
                        llstarcount2.visibility = View.VISIBLE
                        tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rank2TextSizePx)
                        if ( list[i].mediaType == MyPortfolioType.VIDEO.type){
                            iv_playrank2.visibility = View.VISIBLE
                        } else{
                            iv_playrank2.visibility = View.GONE
                        }
                    }
                    2 -> {
                        Glide.with(context).load(
                            if ( list[i].mediaType == MyPortfolioType.IMAGE.type) list[i].mediaMediumUrl else list[i].video_thumbnail_url
                        )
                            .into(ivUserProfileImgRank3)
                        tvUsernameRank3.text = AppUtils.getUserDisplayName(list[i].user?.user_name,
                            list[i].user?.first_name,list[i].user?.last_name)
                        tvStarredCountRank3.text =
                            Utils.getFormatedNumber(list[i].leaderboard_star_count)
                        // Same reset as rank 2, using the saved rank 3 size.
                        ivNoResult3.visibility = View.GONE
                        llstarcount3.visibility = View.VISIBLE
                        tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_PX, rank3TextSizePx)
                        if ( list[i].mediaType == MyPortfolioType.VIDEO.type){
                            iv_playrank3.visibility = View.VISIBLE
                        } else{
                            iv_playrank3.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // For lists of 3 or fewer entries the adapter is emptied, so rows from an earlier, longer
        // result do not linger.
        if (list.size <= 3) adapter.setLeaderboardPortfolios(mutableListOf<PortfolioPost>())
        if (list.size > 3) {
            // The three podium entries are dropped from a copy, leaving the caller's list
            // untouched. Removing index 0 three times shifts the fourth entry to the front, so the
            // adapter's first row is fourth place.
            val leaderboardList = list.toMutableList()
            leaderboardList.removeAt(0)
            leaderboardList.removeAt(0)
            leaderboardList.removeAt(0)
            adapter.setLeaderboardPortfolios(leaderboardList)
        } else if (list.size == 2) {
            ivNoResult3.visibility = View.VISIBLE
            llstarcount3.visibility = View.GONE
            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f)
        } else if (list.size == 1) {
            ivNoResult2.visibility = View.VISIBLE
            ivNoResult3.visibility = View.VISIBLE
            llstarcount2.visibility = View.GONE
            llstarcount3.visibility = View.GONE
            tvUsernameRank2.text = "There are currently\nnot enough votes\nfor 2nd place."
            tvUsernameRank2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f)

            tvUsernameRank3.text = "There are currently\nnot enough votes\nfor 3rd place."
            tvUsernameRank3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f)
        }

    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // The swipe spinner, the first-rank ring and all three star badges take the client theme
        // colour. Color.parseColor throws on a string it cannot read.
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
        // textSize returns pixels, which matches the COMPLEX_UNIT_PX used when restoring. It is
        // read here, before any placeholder can change it.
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
        // Scoped to the activity, so this fragment shares the ViewModel instance, including its
        // LiveData and tempResultPortfolios, with any other user of the same activity scope.
        leaderboardViewModel =
            ViewModelProvider(activity!!).get(LeaderboardViewModel::class.java)
    }

    /**
     * Records in PrefManager whether the post belongs to the signed-in user by comparing the post
     * user's uuid with the current user's _id; the negated comparison becomes the FromStarred
     * extra. The post is sent as JSON, and the activity, not this fragment, starts the screen for
     * a result with request code 3001. A post with a null user throws at the !!.
     */
    override fun onClickPortfolio(portfolio: PortfolioPost, position: Int) {
        PrefManager.setFromMyPortfolio(
            activity!!,
            TextUtils.equals(portfolio.user!!.uuid, AppDelegate.getUserManager().user._id)
        )
        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        intent.putExtra(
            "FromStarred", !TextUtils.equals(
                portfolio.user!!.uuid,
                AppDelegate.getUserManager().user._id
            )
        )
        activity?.startActivityForResult(intent, 3001)
    }

    /**
     * Left empty, so profile taps from the adapter do nothing on this screen.
     */
    override fun onClickProfile(username: String) {
    }

    /**
     * Only the result code is checked, not the request code. Any of the four listed codes forces a
     * reload of the weekly list; other codes leave the current data on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 3005 || resultCode == 3004 ||
            resultCode == 3001 || resultCode == 3002
        ) {
            leaderboardViewModel.getLeaderboardPortfolio("weekly",true)
        }
    }

}
