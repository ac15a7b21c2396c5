/*
 * Shows a leaderboard screen with four tabs, Daily, Weekly, Monthly and Yearly, each backed by one
 * fragment instance that is created with the activity and swapped into frame_container whenever
 * its tab is selected or reselected. onCreate must call init before onClick, because init assigns
 * tabLayout and onClick dereferences it with !!. The title, leaderboard icon tint, tab indicator
 * and selected tab text all take their colour or name from the session's portfolio settings.
 * Activity results carrying one of four result codes are passed on to the attached fragments.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.DailyLeaderboardFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.MonthlyLeaderboardFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.WeeklyLeaderboardFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.YearlyLeaderboardFragment
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager

class PortfolioLeaderboardActivity : PortfolioBaseActivity() {
    var context: Context = this
    private var tabLayout: TabLayout? = null
    private val fragmentDaily = DailyLeaderboardFragment()
    private val fragmentWeekly = WeeklyLeaderboardFragment()
    private val fragmentMonthly = MonthlyLeaderboardFragment()
    private val fragmentYearly = YearlyLeaderboardFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio_leaderboard)

        init()
        onClick()

    }

    private fun init() {
        setToolbar(false)
        setScreenTitle(AppSession.getInstance().obvoMexClient.portfolio_setting.portfolioName+" Leaderboard")
        setLeaderBoardButtonVisibility()
        // The starred button is shown only when PrefManager.fromMyPortfolio() is true, but the
        // click listener on ivstar below is attached either way.
        if (PrefManager.fromMyPortfolio()) {
            setStarredButtonVisibility()
        }

        findViewById<ImageView>(R.id.ivleaderboard).setImageResource(R.drawable.ic_yellow_leaderboard)
        // Color.parseColor throws IllegalArgumentException when themeColor is not a parsable
        // colour string, so a malformed setting fails here during onCreate.
        findViewById<ImageView>(R.id.ivleaderboard).setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))


        findViewById<ImageView>(R.id.ivstar).setOnClickListener {
            startActivity(Intent(this@PortfolioLeaderboardActivity, StarredPortfolioActivity::class.java))
        }

        tabLayout = findViewById(R.id.tlView)
        // Passing true selects Daily, but no tab listener is registered yet, so the selection does
        // not load a fragment by itself.
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Daily"), true)
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Weekly"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Monthly"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Yearly"))

        // Loads the Daily fragment by hand, because the selection made while adding the tab fired
        // no listener.
        setCurrentTabFragment(0)
    }

    private fun onClick() {
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setCurrentTabFragment(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting replaces the container with the same fragment instance again.
                setCurrentTabFragment(tab!!.position)
            }
        })


        tabLayout!!.setSelectedTabIndicatorColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        // The first argument colours unselected tab text white and the second colours the selected
        // tab in the theme colour.
        tabLayout!!.setTabTextColors(
            Color.WHITE,
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)
        )


    }

    private fun setCurrentTabFragment(tabPosition: Int) {
        // The positions match the order in which the tabs were added in init, and any other
        // position leaves the container unchanged.
        when (tabPosition) {
            0 -> replaceFragment(fragmentDaily)
            1 -> replaceFragment(fragmentWeekly)
            2 -> replaceFragment(fragmentMonthly)
            3 -> replaceFragment(fragmentYearly)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment currently sits in frame_container. commit is
        // asynchronous and throws if called after the activity's state has been saved.
        transaction.replace(R.id.frame_container, fragment)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these four result codes reach the fragments; any other result stops at the
        // superclass.
        if (resultCode == 3005 || resultCode == 3004 || resultCode == 3001 || resultCode == 3002) {
            // Every fragment the manager currently holds receives the result, not just the one in
            // the visible tab.
            for (fragment in supportFragmentManager.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
