/*
 * Shows the document-type portfolio posts of a shared MyPortfolioViewModel in a three-column grid,
 * with swipe-to-refresh and paging when the list reaches its end. onCreateView calls init first,
 * because init creates the view model that the first fetch and the observers then use. Fetched
 * lists reach the adapter through the resultPortfolioList observer, and the loading observer
 * drives the host activity's progress dialog. A tap either opens EditPortfolioActivity with the
 * post as JSON or opens the post's media URL in PFWebviewActivity. Results from the editor change
 * tempResultPortfolios in place before the adapter is told to redraw.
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
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.EditPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PFWebviewActivity
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.MyPortfolioDocumentAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioViewModel
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.utils.AppUtils

class PortfolioDocumentFragment : Fragment(), ItemOnClickListener {

    /**
     * Created on first access, which needs an attached activity; it starts with an empty list and
     * sends item taps back to this fragment.
     */
    private val adapter: MyPortfolioDocumentAdapter by lazy {
        MyPortfolioDocumentAdapter(ArrayList(), activity!!, this)
    }
    private lateinit var rlPortfolio: RecyclerView
    /**
     * Stays null when the host activity does not implement OnInputListener, so tab-visibility
     * updates are then skipped.
     */
    var mOnInputListener: OnInputListener? = null

    private lateinit var myPortfolioViewModel: MyPortfolioViewModel
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var llNoResult: LinearLayout
    private lateinit var tvNoResult: RobotoBoldTextView


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host of another type throws ClassCastException here, which is caught so attaching
            // still goes on.
            mOnInputListener = activity as OnInputListener?
        } catch (e: ClassCastException) {
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_portfolio_grid, container, false)

        init(view)

        // Both this call and the scroll listener pass false, while a refresh and result 3000 pass
        // true; what the flag changes is decided inside getTypeWisePortfolio.
        myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.DOC.type, false)

        swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.DOC.type, true)
                // The swipe spinner is hidden at once; progress during the fetch is shown by the
                // loading observer instead.
                swipeLayout.isRefreshing = false
            }

        })


        myPortfolioViewModel.resultPortfolioList.observe(
            viewLifecycleOwner,
            Observer<List<PortfolioPosts.PortfolioPost>> { list ->

                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    // Clearing this flag lets the scroll listener ask for another page.
                    myPortfolioViewModel.loadingRecyclerLoading = false
                    mOnInputListener?.sendTabVisibility(
                        myPortfolioViewModel.showVideoTab,
                        myPortfolioViewModel.showDocTab
                    )

                    // Both branches hand the list to the adapter; only the visibility of the
                    // empty-result panel differs.
                    if (list.isEmpty()) {
                        llNoResult.visibility = LinearLayout.VISIBLE
                        adapter.setMyPortfolios(list)
                    } else {
                        llNoResult.visibility = LinearLayout.GONE
                        adapter.setMyPortfolios(list)
                    }
                }
            })


        myPortfolioViewModel.errorMessage.observe(viewLifecycleOwner, Observer<String?> { s ->
            AppUtils.showToast(activity, s)
            // Also cleared on error, so a failed page does not block later paging.
            myPortfolioViewModel.loadingRecyclerLoading = false
        })

        myPortfolioViewModel.loading.observe(viewLifecycleOwner, Observer<Boolean> { aBoolean ->
            if (aBoolean) {
                // The cast is not checked, so this code expects the host to be
                // MyPortfolioActivity.
                if (activity != null) (activity as MyPortfolioActivity).showProgressDialog()
            } else {
                if (activity != null) (activity as MyPortfolioActivity).dismissProgressDialog1()
            }
        })

        return view

    }

    private fun init(view: View) {
        rlPortfolio = view.findViewById(R.id.rlPortfolio)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // The spinner takes the client's portfolio theme colour string; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        swipeLayout.setColorSchemeColors(
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)
        )
        llNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        tvNoResult = view.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvNoResult)

        tvNoResult.setText("No Documents Uploaded Yet!")

        val mLayoutManager: GridLayoutManager = GridLayoutManager(activity, 3)
        rlPortfolio.layoutManager = mLayoutManager
        rlPortfolio.adapter = adapter


        // Scoped to the activity, so this instance and its lists are shared with anything else
        // that asks that activity for the same view model.
        myPortfolioViewModel =
            ViewModelProvider(activity!!).get((MyPortfolioViewModel::class.java))

        // Loads the next page once the list is scrolled to the bottom
        rlPortfolio.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down, which
                // also holds when the list is too short to scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    // The flag stops repeated scroll-state changes at the bottom from starting a
                    // second request before the observer clears it.
                    if (!myPortfolioViewModel.loadingRecyclerLoading) {
                        myPortfolioViewModel.loadingRecyclerLoading = true
                        myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.DOC.type, false)
                    }
                }
            }
        })
    }

    override fun onClickPortfolio(`object`: PortfolioPosts.PortfolioPost, pos: Int) {
        // Gson turns the post into JSON so the editor can rebuild it, and the position goes along
        // so the returned result can be applied to the right row.
        if (PrefManager.fromMyPortfolio()) {
            val portfolio = Gson().toJson(`object`)
            val intent = Intent(activity, EditPortfolioActivity::class.java)
            intent.putExtra("edit_portfolio", portfolio)
            intent.putExtra("content_type", `object`.mediaType)
            intent.putExtra("from_edit", true)
            intent.putExtra("Position", pos)
            activity?.startActivityForResult(intent, 141)
        } else {
            // Outside edit mode, a post without a media URL does nothing when tapped.
            if (`object`.mediaUrl != null) {
                val intent = Intent(
                    activity,
                    PFWebviewActivity::class.java
                )
                intent.putExtra("link", `object`.mediaUrl)
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * Results are matched on resultCode alone; requestCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 3003) {
            val pos = data?.getIntExtra("Position", 0)
            // Drops the row at the returned position; for example, Position 2 removes the third
            // item, and the empty panel shows if that leaves the list empty.
            myPortfolioViewModel.tempResultPortfolios!!.removeAt(pos!!)
            adapter.notifyDataSetChanged()
            if (myPortfolioViewModel.tempResultPortfolios!!.isEmpty()) {
                llNoResult.visibility = LinearLayout.VISIBLE
            }

        } else if (resultCode == 3004) {
            val resultPortfolios: PortfolioPosts.PortfolioPost =
                Gson().fromJson(data?.getStringExtra("Portfolio"), PortfolioPosts.PortfolioPost::class.java)
            val pos = data?.getIntExtra("Position", 0)
            // Replaces the row at the returned position with the edited post parsed from the
            // Portfolio extra.
            myPortfolioViewModel.tempResultPortfolios!![pos!!] = resultPortfolios
            adapter.notifyDataSetChanged()
        } else if (resultCode == 3000) {

            // Reloads the list through the view model instead of patching it locally.
            myPortfolioViewModel.getTypeWisePortfolio(MyPortfolioType.DOC.type, true)


        }
    }

    /**
     * Profile taps from the adapter are ignored in this list.
     */
    override fun onClickProfile(username: String) {

    }

}
