/*
 * Base activity for portfolio screens. It wraps each subclass layout inside a shared frame that
 * holds a toolbar, a title view and a progress overlay. setContentView must run before the other
 * members here, because it assigns the lateinit view fields they read. The status bar, toolbar and
 * spinner are tinted from the header-bar color and the portfolio theme color. Subclasses then call
 * setToolbar, setScreenTitle and the header-button helpers to set up the frame, and use
 * showProgressDialog and dismissProgressDialog1 to toggle the overlay.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils

abstract class PortfolioBaseActivity : BaseActivity() {

    lateinit var mTextViewScreenTitle: RobotoMediumTextView
    lateinit var pbProgress: ProgressBar
    lateinit var rlProgressbar: RelativeLayout
    lateinit var toolbar1: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The shared frame is inflated first and layoutResId is then inflated into its
     * layout_container, so the subclass's views live inside the frame and the activity's
     * findViewById finds both sets.
     */
    override fun setContentView(layoutResId: Int) {
        val fullView =
            layoutInflater.inflate(R.layout.activity_portfolio_base, null) as CoordinatorLayout
        val frameLayout = fullView.findViewById<FrameLayout>(R.id.layout_container)
        mTextViewScreenTitle = fullView.findViewById<RobotoMediumTextView>(R.id.tvTitle)
        pbProgress = fullView.findViewById(R.id.pbProgress)
        val mDrawable: Drawable = pbProgress.indeterminateDrawable
        // themeColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // parsing throws IllegalArgumentException.
        mDrawable.setColorFilter(
            Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor),
            PorterDuff.Mode.SRC_IN
        )
        rlProgressbar = fullView.findViewById(R.id.rlProgressbar)
        // Swallow clicks so they don't reach the views behind the progress overlay
        rlProgressbar.setOnClickListener {

        }

        toolbar1 = fullView.findViewById(R.id.toolbar)

        window.statusBarColor = Color.parseColor(AppUtils.getHeaderBarColor(this))
        AppUtils.setTextColorOnToggle(this, mTextViewScreenTitle)
        layoutInflater.inflate(layoutResId, frameLayout, true)
        super.setContentView(fullView)
    }

    /**
     * Shows or hides the toolbar, enables the Up arrow, colors the toolbar and sends navigation
     * clicks to onBackPressed. The width change is posted so that it runs after layout has given
     * both views real widths.
     */
    fun setToolbar(shouldHide: Boolean) {
        if (shouldHide) {
            toolbar1.visibility = View.GONE
        } else {
            toolbar1.visibility = View.VISIBLE
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        AppUtils.changeMenuItemColor(this, toolbar1.navigationIcon);
        toolbar1.setBackgroundColor(Color.parseColor(AppUtils.getHeaderBarColor(this)));
        toolbar1.postDelayed({
            val currentDiff = toolbar1.width - mTextViewScreenTitle.width
            if (currentDiff > 0) {
                // The title is shrunk by the gap on each side: a 1080 px toolbar with a 900 px
                // title gives a diff of 180 and a new width of 1080 - 360 = 720.
                val finalTitleViewWidth = toolbar1.width - currentDiff * 2
                mTextViewScreenTitle.minimumWidth = finalTitleViewWidth
                mTextViewScreenTitle.layoutParams.width = finalTitleViewWidth
            }
        }, 0L)
        toolbar1.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Unlike setToolbar, this only changes visibility and leaves colors and listeners untouched.
     */
    fun setToolbarVisibility(shouldShow: Boolean) {
        if (shouldShow) {
            toolbar1.visibility = View.VISIBLE
        } else {
            toolbar1.visibility = View.GONE
        }
    }

    fun setScreenTitle(title: String) {
        mTextViewScreenTitle.text=title
        AppUtils.setTextColorOnToggle(this, mTextViewScreenTitle)
    }

    /**
     * Shows the overlay and the spinner together; both are hidden again only by
     * dismissProgressDialog1.
     */
    fun showProgressDialog() {
        rlProgressbar.visibility = View.VISIBLE
        pbProgress.visibility = View.VISIBLE
    }

    fun dismissProgressDialog1() {
        rlProgressbar.visibility = View.GONE
        pbProgress.visibility = View.GONE
    }

    /**
     * These helpers only reveal and tint the header icons; none of them attaches a click listener
     * here.
     */
    fun setLeaderBoardButtonVisibility()
    {
        findViewById<ImageView>(R.id.ivleaderboard).visibility  = View.VISIBLE
        AppUtils.changeHeaderImageViewTintColor(this, findViewById<ImageView>(R.id.ivleaderboard))
    }

    fun setStarredButtonVisibility() {
        findViewById<ImageView>(R.id.ivstar).visibility         = View.VISIBLE
        AppUtils.changeHeaderImageViewTintColor(this, findViewById<ImageView>(R.id.ivstar))
    }

    fun setAddButtonVisibility() {
        findViewById<ImageView>(R.id.ivplus).visibility         = View.VISIBLE
        AppUtils.changeHeaderImageViewTintColor(this, findViewById<ImageView>(R.id.ivplus))
    }

    fun setDoneButtonVisibility() {
        findViewById<RobotoMediumTextView>(R.id.tvDone).visibility  = View.VISIBLE
        // The Done label takes the portfolio theme color, not the header tint applied to the
        // icons.
        findViewById<RobotoMediumTextView>(R.id.tvDone).setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
    }

    fun setDeleteButtonVisibility() {
        findViewById<ImageView>(R.id.ivdelete).visibility        = View.VISIBLE
        AppUtils.changeHeaderImageViewTintColor(this, findViewById<ImageView>(R.id.ivdelete))
    }

    /**
     * The toolbar's navigation arrow also goes through this, so finish follows the default back
     * handling in both cases.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
