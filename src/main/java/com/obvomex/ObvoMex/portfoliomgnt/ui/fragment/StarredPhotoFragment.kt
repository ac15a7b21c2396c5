/*
 * Shows the user's starred image posts in a three-column grid, backed by a MyPortfolioViewModel
 * scoped to the host activity. onCreateView calls init first, because init sets the lateinit view
 * model. It then requests the first page and observes the results, errors and loading state. The
 * view model's loadingRecyclerLoading flag links these paths: the scroll listener sets it before
 * requesting more, and the result and error observers clear it. Tapping a post opens the detail
 * screen, and onActivityResult drops posts that were unstarred there.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.ui.listener.OnInputListener
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.StarredPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.StarredPortfolioImageAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils

class StarredPhotoFragment : Fragment(), ItemOnClickListener {

    /**
     * Built on first use with an empty list; activity!! throws if the fragment is not attached at
     * that point, and init is where it is first read.
     */
    private val adapter by lazy {
        StarredPortfolioImageAdapter(arrayListOf(), activity!!, this)
    }
    /**
     * Stays null when the host does not implement OnInputListener, since the failed cast is caught
     * and ignored.
     */
    var mOnInputListener: OnInputListener? = null
    private lateinit var rlPortfolio: RecyclerView
    private lateinit var llNoResult: LinearLayout
    private lateinit var tvNoResult: RobotoBoldTextView
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var myPortfolioViewModel: MyPortfolioViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputListener = activity as OnInputListener?
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_portfolio_grid, container, false)

        init(view)

        // The initial load passes false as the second argument, while pull-to-refresh passes true.
        myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.IMAGE.type, false)

        swipeLayout.setOnRefreshListener {
            myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.IMAGE.type,true  )
            // The spinner is cleared as soon as the request is sent, not when data arrives;
            // progress is shown through the loading observer's dialog instead.
            swipeLayout.isRefreshing = false
        }

        myPortfolioViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer {
            // Results are applied only while the view lifecycle is at least STARTED.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                myPortfolioViewModel.loadingRecyclerLoading = false
                // Passes the view model's video and document tab flags to the host activity.
                mOnInputListener?.sendTabVisibility(myPortfolioViewModel.showVideoTab,myPortfolioViewModel.showDocTab)
                // Both branches pass the list to the adapter; only the no-result panel's
                // visibility differs.
                if (it.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                    adapter.setStarredPortfolios(it)
                } else {
                    llNoResult.visibility = View.GONE
                    adapter.setStarredPortfolios(it)
                }
            }
        })

        myPortfolioViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            AppUtils.showToast(activity, it)
            // Clearing the flag here lets the scroll listener request the page again after a
            // failure.
            myPortfolioViewModel.loadingRecyclerLoading = false
        })

        myPortfolioViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                // The cast throws ClassCastException if the fragment is hosted by any activity
                // other than StarredPortfolioActivity.
                if (activity != null)
                    (activity as StarredPortfolioActivity).showProgressDialog()
            } else {
                if (activity != null)
                    (activity as StarredPortfolioActivity).dismissProgressDialog1()
            }
        })

        return view
    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        swipeLayout.setColorSchemeColors(
            Color.parseColor(
                AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor
            )
        )
        llNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        tvNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvNoResult)
        tvNoResult.text = "No Photos Starred Yet!"

        val mLayoutManager = GridLayoutManager(activity, 3)
        rlPortfolio.layoutManager = mLayoutManager
        rlPortfolio.adapter = adapter
        // Scoping to the activity makes this fragment use the same instance as the host activity.
        myPortfolioViewModel = ViewModelProvider(activity!!).get(MyPortfolioViewModel::class.java)

        // Load the next page once the list is scrolled to the bottom
        rlPortfolio.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when no content remains below, so this runs
                // at the bottom of the list. The flag stops a second request from starting while
                // one is still pending.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!myPortfolioViewModel.loadingRecyclerLoading) {
                        myPortfolioViewModel.loadingRecyclerLoading = true
                        myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.IMAGE.type, false)
                    }
                }
            }
        })
    }

    override fun onClickPortfolio(portfolio: PortfolioPosts.PortfolioPost, position: Int) {
        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        // The post is sent as JSON along with its position, so the detail screen can return both
        // in its result.
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        intent.putExtra("FromStarred", true)
        activity?.startActivityForResult(intent, 3001)
    }

    override fun onClickProfile(username: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This branch is chosen by comparing 3005 with resultCode, not with requestCode 3001.
        if (resultCode == 3005) {
            val portfolio =
                Gson().fromJson(data?.getStringExtra("Portfolio"), PortfolioPosts.PortfolioPost::class.java)

            // Drop the item from the list when it was unstarred on the detail screen
            if (!portfolio.is_stared!!) {
                // If the extra is missing, the position falls back to 0.
                val position = data?.getIntExtra("Position", 0)
                // The post is removed from the view model's list, and the adapter is only
                // notified; it is not given a new list.
                myPortfolioViewModel.tempResultPortfolios.removeAt(position!!)
                adapter.notifyDataSetChanged()

                // Shows the no-result panel once the last starred post has been removed.
                if (myPortfolioViewModel.tempResultPortfolios.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                }
            }
        }
    }
}
