/*
 * Shows a three-column grid of starred video portfolio posts inside StarredPortfolioActivity, fed
 * by a MyPortfolioViewModel scoped to that activity. onCreateView must call init first, because
 * init assigns the view model that the first fetch and every observer use. Fetches go through
 * getTypeWiseStarredPortfolio with the VIDEO type: false for the first load and for the next page,
 * true for a swipe refresh. LiveData results fill the adapter, errors show a toast, and the
 * loading flag shows or hides the activity's progress dialog. Tapping a post opens the detail
 * screen, and an unstar returned from there removes the post from the view model's list.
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
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.StarredPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.StarredPortfolioVideoAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils
import java.util.ArrayList

class StarredVideoFragment : Fragment(), ItemOnClickListener {

    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var llNoResult: LinearLayout
    private lateinit var tvNoResult: RobotoBoldTextView
    private lateinit var myPortfolioViewModel: MyPortfolioViewModel
    /**
     * Created on first use with an empty list and this fragment as click listener; activity!!
     * throws if that first use comes before the fragment is attached.
     */
    private val adapter: StarredPortfolioVideoAdapter by lazy {
        StarredPortfolioVideoAdapter(ArrayList(), activity!!, this)
    }

    /**
     * Stays null when the host activity does not implement OnInputListener, because the
     * ClassCastException is swallowed; it reports which tabs to show.
     */
    var mOnInputListener: OnInputListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputListener = activity as OnInputListener?
        } catch (ignored: ClassCastException) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_portfolio_grid, container, false)
        init(v)
        myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.VIDEO.type, false)
        swipeLayout.setOnRefreshListener {
            myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.VIDEO.type, true)
            // The swipe spinner is cleared at once; progress is shown by the activity dialog
            // driven by loading.
            swipeLayout.isRefreshing = false
        }
        // Updates arriving before the view reaches STARTED are ignored, so rendering and tab
        // visibility only change on a visible screen.
        myPortfolioViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer { dataList ->
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // Clearing the paging guard lets the scroll listener ask for another page.
                myPortfolioViewModel.loadingRecyclerLoading = false
                mOnInputListener?.sendTabVisibility(myPortfolioViewModel.showVideoTab, myPortfolioViewModel.showDocTab)
                // An empty list clears the adapter's items and shows the no-result view.
                if (dataList.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                    adapter.setStarredPortfolios(dataList)
                } else {
                    llNoResult.visibility = View.GONE
                    adapter.setStarredPortfolios(dataList)
                }
            }
        })
        myPortfolioViewModel.errorMessage.observe(viewLifecycleOwner, Observer { message: String? ->
            AppUtils.showToast(activity, message)
            // An error also clears the guard, so scrolling to the bottom again retries the page.
            myPortfolioViewModel.loadingRecyclerLoading = false
        })
        myPortfolioViewModel.loading.observe(viewLifecycleOwner, Observer { loading: Boolean? ->
            if (loading!!) {
                if (activity != null)
                    (activity as StarredPortfolioActivity).showProgressDialog()
            } else {
                if (activity != null)
                    (activity as StarredPortfolioActivity).dismissProgressDialog1()
            }
        })
        return v
    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // The spinner uses the client's portfolio theme color; Color.parseColor throws
        // IllegalArgumentException if that string cannot be parsed.
        val colors = intArrayOf(
                Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)
        )
        swipeLayout.setColorSchemeColors(*colors)
        llNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        tvNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvNoResult)
        tvNoResult.text = "No Videos Starred Yet!"
        val layoutManager = GridLayoutManager(activity, 3)
        rlPortfolio.layoutManager = layoutManager
        rlPortfolio.adapter = adapter
        // Scoping to the activity shares this view model and its state, such as the tab flags and
        // tempResultPortfolios, with other fragments of the same activity.
        myPortfolioViewModel = ViewModelProvider(activity!!).get(MyPortfolioViewModel::class.java)
        // Load the next page once the list can no longer scroll down
        rlPortfolio.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom. The guard is set before the
                // request, so repeated scroll-state changes send no duplicate request until a
                // result or an error clears it.
                if (!recyclerView.canScrollVertically(1) && !myPortfolioViewModel.loadingRecyclerLoading) {
                    myPortfolioViewModel.loadingRecyclerLoading = true
                    myPortfolioViewModel.getTypeWiseStarredPortfolio(MyPortfolioType.VIDEO.type, false)
                }
            }
        })
    }

    override fun onClickPortfolio(portfolio: PortfolioPost, position: Int) {
        val intent1 = Intent(activity, MyPortfolioDetailActivity::class.java)
        // The post travels as JSON together with its adapter position, which comes back unchanged
        // so the right row can be removed.
        intent1.putExtra("Portfolio", Gson().toJson(portfolio))
        intent1.putExtra("Position", position)
        intent1.putExtra("FromStarred", true)
        // Started from the activity, so the result goes to the host activity's onActivityResult.
        activity?.startActivityForResult(intent1, 3002)
    }

    override fun onClickProfile(username: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 3005 is handled; a post still starred leaves the list untouched.
        if (resultCode == 3005) {
            val post = Gson().fromJson(data?.getStringExtra("Portfolio"), PortfolioPost::class.java)
            if (!post.is_stared!!) {
                // A missing Position extra falls back to 0. For example, unstarring the item at
                // position 2 removes index 2, and later items move up by one.
                val position: Int? = data?.getIntExtra("Position", 0)
                val posts = myPortfolioViewModel.tempResultPortfolios
                posts.removeAt(position!!)
                adapter.notifyDataSetChanged()
                // Removing the last starred post shows the no-result view without a new fetch.
                if (myPortfolioViewModel.tempResultPortfolios.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                }
            }
        }
    }
}
