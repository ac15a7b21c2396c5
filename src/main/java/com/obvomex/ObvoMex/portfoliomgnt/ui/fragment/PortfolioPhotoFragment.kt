/*
 * Shows the image-type portfolio posts in a three-column grid, fed by a view model shared with the
 * host activity. onCreateView calls init first, because init binds the views and the view model
 * that the refresh listener, the first load and the three observers then use. A first load runs at
 * once, and later loads come from pull-to-refresh and from reaching the bottom of the list. The
 * loadingRecyclerLoading flag stops those loads from stacking. It is set when a load starts and
 * cleared when a result or an error arrives. Tapping a post opens the detail screen, and
 * onActivityResult applies the delete, update or reload that comes back.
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
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.MyPortfolioImageAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils

class PortfolioPhotoFragment : Fragment(), ItemOnClickListener {
    private lateinit var myPortfolioViewModel: MyPortfolioViewModel
    private lateinit var llNoResult: LinearLayout
    private lateinit var tvNoResult: RobotoBoldTextView
    private lateinit var rlPortfolio: RecyclerView
    private lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * Stays null if the host activity does not implement OnInputListener, so every call on it uses
     * a safe call.
     */
    var mOnInputListener: OnInputListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnInputListener = activity as OnInputListener
        } catch (e: ClassCastException) {
        }
    }

    /**
     * Built on first use with an empty list, which happens in init, so activity must already be
     * attached by then.
     */
    private val adapter: MyPortfolioImageAdapter by lazy {
        MyPortfolioImageAdapter(ArrayList(), activity!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_portfolio_grid, container, false)
        init(view)
        // A pull runs the same request with true as its second argument, and the spinner is
        // stopped at once rather than when the data arrives.
        swipeLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.IMAGE.type, true)
            swipeLayout.isRefreshing = false
        })

        // First load for this view, passing false as the second argument, like the
        // scroll-triggered loads.
        myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.IMAGE.type, false)

        myPortfolioViewModel.resultPortfolioList.observe(viewLifecycleOwner, Observer {
            // Results are handled whenever LiveData delivers them, which is while this view is at
            // least started.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                // Clears the paging guard so the next bottom-of-list scroll can ask for more.
                myPortfolioViewModel.loadingRecyclerLoading = false
                // Tells the host which other tabs to show, using flags read from the view model
                // after this load.
                mOnInputListener?.sendTabVisibility(
                    myPortfolioViewModel.showVideoTab,
                    myPortfolioViewModel.showDocTab
                )
                // Both branches hand the list to the adapter, so an empty result also clears any
                // old items while the empty message shows.
                if (it.isEmpty()) {
                    llNoResult.visibility = View.VISIBLE
                    adapter.setMyPortfolios(it)
                } else {
                    llNoResult.visibility = View.GONE
                    adapter.setMyPortfolios(it)
                }
            }
        })
        // Also clears the paging guard, so a failed page can be asked for again by scrolling.
        myPortfolioViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            AppUtils.showToast(activity, it)
            myPortfolioViewModel.loadingRecyclerLoading = false
        })

        // Casts the host to MyPortfolioActivity, so this fragment needs that activity to show or
        // hide the progress dialog.
        myPortfolioViewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (activity != null) (activity as MyPortfolioActivity).showProgressDialog()
            } else {
                if (activity != null) (activity as MyPortfolioActivity).dismissProgressDialog1()
            }
        })

        return view
    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout);
        // Colours the refresh spinner from the session's portfolio theme colour string, which
        // Color.parseColor must be able to parse.
        swipeLayout.setColorSchemeColors(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        llNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        tvNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvNoResult)
        tvNoResult.text = "No Photos Uploaded Yet!"

        // Three columns, so 7 photos take 3 rows: 3, 3 and 1.
        val gridLayoutManager = GridLayoutManager(activity, 3)
        rlPortfolio.layoutManager = gridLayoutManager
        rlPortfolio.adapter = adapter

        // Scoped to the activity, so this view model and its list outlive the fragment's view and
        // are shared with anything else in that activity that asks for the same class.
        myPortfolioViewModel = ViewModelProvider(activity!!).get(MyPortfolioViewModel::class.java)

        // Load the next page once the list can no longer scroll down
        rlPortfolio.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge, and the flag lets just
                // one page request run until a result or error arrives.
                if (!recyclerView.canScrollVertically(1) && !myPortfolioViewModel.loadingRecyclerLoading) {
                    myPortfolioViewModel.loadingRecyclerLoading = true
                    myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.IMAGE.type, false)
                }
            }
        })
    }

    override fun onClickPortfolio(portfolio: PortfolioPosts.PortfolioPost, position: Int) {
        val myPortfolioDetailIntent =
            Intent(activity, MyPortfolioDetailActivity::class.java)
        // Passes the post as JSON with its grid position, which the detail screen sends back for
        // delete and update.
        myPortfolioDetailIntent.putExtra("Portfolio", Gson().toJson(portfolio))
        myPortfolioDetailIntent.putExtra("Position", position)
        activity?.startActivityForResult(myPortfolioDetailIntent, 3001)
    }

    override fun onClickProfile(username: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The resultCode is matched: 3001 removes a post, 3004 replaces one, and 3000 reloads.
        if (resultCode == 3001) { //Delete
            val positionD = data?.getIntExtra("Position", 0)
            // Removes by the returned position, which defaults to 0 if the extra is missing, then
            // redraws the whole adapter.
            myPortfolioViewModel.tempResultPortfolios.removeAt(positionD!!)
            adapter.notifyDataSetChanged()
            if (myPortfolioViewModel.tempResultPortfolios.isEmpty()) {
                llNoResult.visibility = View.VISIBLE
            }
        } else if (resultCode == 3004) { //Update
            // Rebuilds the edited post from the JSON the detail screen returns and puts it back at
            // the same index.
            val selectedPortfolio = Gson()
                .fromJson(data?.getStringExtra("Portfolio"), PortfolioPosts.PortfolioPost::class.java)
            val position = data?.getIntExtra("Position", 0)
            myPortfolioViewModel.tempResultPortfolios[position!!] = selectedPortfolio
            adapter.notifyDataSetChanged()
        } else if (resultCode == 3000) {
            // Reloads with true as the second argument, the same call that pull-to-refresh makes.
            myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.IMAGE.type, true)
        }
    }
}
