/*
 * Shows video portfolio posts in a three-column grid, using a MyPortfolioViewModel shared with the
 * hosting activity. onCreateView must call init before anything else, because init assigns the
 * view model that the first page request and the LiveData observers use. Swipe-to-refresh and
 * reaching the bottom of the grid both call getTypeWisePortfolio. The loadingRecyclerLoading flag
 * blocks repeated page requests until the list or error observer clears it. Tapping a post opens a
 * detail screen, and onActivityResult then deletes, reloads or replaces entries in
 * tempResultPortfolios, depending on the result code.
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
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts.PortfolioPost
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.MyPortfolioVideoAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils

import java.util.ArrayList

class PortfolioVideoFragment : Fragment(), ItemOnClickListener {

    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * Built on first access, which is in init, so the fragment must be attached by then; with no
     * activity it throws NullPointerException.
     */
    private val adapter: MyPortfolioVideoAdapter by lazy {
        MyPortfolioVideoAdapter(
            ArrayList(),
            activity ?: throw NullPointerException(),
            this
        )
    }
    private lateinit var myPortfolioViewModel: MyPortfolioViewModel
    private lateinit var llNoResult: LinearLayout
    private lateinit var tvNoResult: RobotoBoldTextView
    /**
     * Stays null when the host does not implement OnInputListener, so every call on it goes
     * through a null-safe call.
     */
    var mOnInputListener: OnInputListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface makes this cast throw
            // ClassCastException, which is caught and leaves the listener null.
            mOnInputListener = activity as OnInputListener?
        } catch (e: ClassCastException) {
            // The hosting Activity does not implement the listener interface
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_portfolio_grid, container, false)
        init(view)
        // The first load passes false; the swipe refresh below passes true.
        myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.VIDEO.type, false)
        swipeLayout.setOnRefreshListener {
            myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.VIDEO.type, true)
            // The swipe spinner is hidden at once, without waiting for the request; progress
            // appears through the activity's dialog in the loading observer instead.
            swipeLayout.isRefreshing = false
        }

        myPortfolioViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer {
            // Emissions are applied whenever the view is at least STARTED, which is when LiveData
            // delivers them.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // Clearing the flag lets the scroll listener request another page.
                myPortfolioViewModel.loadingRecyclerLoading = false
                mOnInputListener?.sendTabVisibility(myPortfolioViewModel.showVideoTab, myPortfolioViewModel.showDocTab)
                // Both branches hand the list to the adapter; only the empty-state view differs,
                // shown for an empty list.
                if (it.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                    adapter.setMyPortfolios(it)
                } else {
                    llNoResult.visibility = View.GONE
                    adapter.setMyPortfolios(it)
                }
            }
        })

        myPortfolioViewModel.errorMessage.observe(viewLifecycleOwner, {
            AppUtils.showToast(activity, it)
            // Also clears the paging flag, so a failed page can be requested again by scrolling.
            myPortfolioViewModel.loadingRecyclerLoading = false
        })
        myPortfolioViewModel.loading.observe(viewLifecycleOwner, {
            if (it) {
                // Assumes the host is MyPortfolioActivity; any other host makes this cast throw.
                if (activity != null) {
                    (activity as MyPortfolioActivity).showProgressDialog()
                }
            } else {
                if (activity != null) {
                    (activity as MyPortfolioActivity).dismissProgressDialog1()
                }
            }
        })
        return view
    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // Color.parseColor throws IllegalArgumentException if the configured theme colour string
        // is not a valid colour.
        swipeLayout.setColorSchemeColors(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        llNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        tvNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvNoResult)
        tvNoResult.text = "No Videos Uploaded Yet!"
        val gridLayoutManager = GridLayoutManager(activity, 3)
        rlPortfolio.layoutManager = gridLayoutManager
        rlPortfolio.adapter = adapter
        // Scoping the provider to the activity gives every fragment of that activity the same view
        // model instance and list.
        val activity = activity?.let { ViewModelProvider(it).get(MyPortfolioViewModel::class.java) }
        myPortfolioViewModel = activity!!
        // Load the next page once the list cannot scroll further down
        rlPortfolio.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This runs on each scroll state change, so reaching the bottom can fire it
                // several times. For example, DRAGGING then IDLE both pass this check, but the
                // flag lets only the first send a request.
                if (recyclerView.canScrollVertically(1) == false) {
                    if (myPortfolioViewModel.loadingRecyclerLoading.not()) {
                        myPortfolioViewModel.loadingRecyclerLoading = true
                        myPortfolioViewModel.getTypeWisePortfolio(
                            MyPortfolioType.VIDEO.type,
                            false
                        )

                    }
                }
            }
        })
    }

    override fun onClickPortfolio(portfolio: PortfolioPost, position: Int) {
        val intent = Intent(activity, MyPortfolioDetailActivity::class.java)
        intent.putExtra("Portfolio", Gson().toJson(portfolio))
        intent.putExtra("Position", position)
        // Started from the activity with request code 3002, so the activity, not this fragment,
        // receives the result.
        activity?.startActivityForResult(intent, 3002)
    }

    override fun onClickProfile(username: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on resultCode, not requestCode. For example, result 3002 with Position 4
        // removes the fifth stored post, and a missing Position extra defaults to 0.
        when (resultCode) {
            3002 -> {
                val index = data?.getIntExtra("Position", 0)
                // The double-bang throws if no result Intent came back.
                myPortfolioViewModel.tempResultPortfolios.removeAt(index!!)
                // Redraws every item, because the removal shifts the positions of all later posts.
                adapter.notifyDataSetChanged()
                if (myPortfolioViewModel.tempResultPortfolios.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                }
            }
            3000 -> {
                myPortfolioViewModel.getTypeWisePortfolio(
                    MyPortfolioType.VIDEO.type,
                    true
                )
            }
            3004 -> {
                val portfolio: PortfolioPost = Gson().fromJson(data?.getStringExtra("Portfolio"), PortfolioPost::class.java)
                val index = if (data != null) {
                    data.getIntExtra("Position", 0)
                } else {
                    0
                }
                // Overwrites the post in place. For example, Position 2 replaces the third entry,
                // and a null Intent falls back to index 0.
                myPortfolioViewModel.tempResultPortfolios[index] = portfolio
                adapter.notifyDataSetChanged()
            }
        }
    }
}
