/*
 * Shows starred items in tabs, where the Photos tab always exists and a Videos tab is added or
 * removed at runtime through sendTabVisibility from OnInputListener. Because the Videos tab's
 * presence changes, tab selection is dispatched by tab text rather than position, and each label
 * maps to one fragment instance created with the activity. init must run before onClick, since
 * init assigns tabLayout and onClick dereferences it with !!. Colours come from the session's
 * portfolio theme setting. Only activity results with result code 3005 are passed on to the
 * fragments.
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
import com.obvomex.ObvoMex.ecourse.ui.listener.OnInputListener
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.StarredPhotoFragment
import com.obvomex.ObvoMex.portfoliomgnt.ui.fragment.StarredVideoFragment
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager

class StarredPortfolioActivity : PortfolioBaseActivity(), OnInputListener {
    var context: Context = this
    private var tabLayout: TabLayout? = null
    private val fragmentPhoto = StarredPhotoFragment()
    private val fragmentVideo = StarredVideoFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starred_portfolio)

        init()
        onClick()
    }

    private fun init() {

        setToolbar(false)
        setScreenTitle("Starred Items")

        // The leaderboard button is shown only when PrefManager.isLeaderBoardShow() is true, yet
        // the ivleaderboard click listener below is attached regardless.
        if (PrefManager.isLeaderBoardShow())
            setLeaderBoardButtonVisibility()

        setStarredButtonVisibility()

        findViewById<ImageView>(R.id.ivstar).setImageResource(R.drawable.ic_pf_fillstar)
        findViewById<ImageView>(R.id.ivstar).setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))

        findViewById<ImageView>(R.id.ivleaderboard).setOnClickListener {
            startActivity(
                Intent(
                    this@StarredPortfolioActivity,
                    PortfolioLeaderboardActivity::class.java
                )
            )
        }

        tabLayout = findViewById(R.id.tlView)
        // Only the Photos tab is created here, and the Videos tab appears only after
        // sendTabVisibility(true).
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Photos"), true)

        // Photos was selected before any listener was registered, so its fragment is loaded
        // explicitly.
        setCurrentTabFragment("Photos")
    }

    private fun onClick() {
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab is looked up by its text because Videos has no fixed position, and any
                // label that does not match is ignored.
                setCurrentTabFragment(tab!!.text.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                setCurrentTabFragment(tab!!.text.toString())
            }
        })


        tabLayout!!.setSelectedTabIndicatorColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        tabLayout!!.setTabTextColors(
            Color.WHITE,
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor)
        )


    }

    private fun setCurrentTabFragment(tabText: String) {
        // These labels must match the tab texts exactly. If a tab is renamed without updating this
        // branch, selecting that tab no longer changes the fragment.
        when (tabText) {
            "Photos" -> replaceFragment(fragmentPhoto)
            "Videos" -> replaceFragment(fragmentVideo)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 3005 is passed on, and it goes to every fragment the manager holds.
        if (resultCode == 3005) {
            for (fragment in supportFragmentManager.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * A true value appends Videos after the existing tabs, and the isMatching check keeps repeated
     * calls from adding it twice. A false value removes it.
     */
    override fun sendTabVisibility(visible: Boolean,onInputDataListener:Boolean) {
        if (visible) {
            tabLayout!!.minimumWidth = 0
            if (!isMatching("Videos")) {
                tabLayout!!.addTab(tabLayout!!.newTab().setText("Videos"))
            }
        } else {
            // If Videos is selected when it is removed, TabLayout selects the previous tab,
            // Photos, which fires onTabSelected and swaps the Photos fragment back in.
            removeTab("Videos");
        }
    }
    /**
     * Scans every tab and reports whether any tab's text equals title. A null tab reads as the
     * string "null" and so never matches a real label.
     */
    private fun isMatching(title: String): Boolean {
        val tabCount = tabLayout!!.tabCount
        var haveTab = false
        for (i in 0 until tabCount) {
            val tabTitle = tabLayout!!.getTabAt(i)?.text.toString()
            //condition where we need to check if this tab is present or not. If it is already present then we will not add it now.
            if (tabTitle == title) {
                haveTab = true
            }
        }
        return haveTab
    }
    /**
     * Removes only the first tab whose text matches, and returning right away avoids reusing
     * indices that shifted after the removal. If nothing matches, no tab is changed.
     */
    private fun removeTab(title: String) {
        val tabCount = tabLayout!!.tabCount
        for (i in 0 until tabCount) {
            val tabTitle = tabLayout!!.getTabAt(i)?.text.toString()
            if (tabTitle == title) {
                tabLayout!!.removeTabAt(i)
                return
            }
        }
    }
}
