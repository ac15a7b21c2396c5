/*
 * Wraps every e-course screen layout in a shared frame that holds a toolbar, a title view and a
 * full-screen progress overlay, and tints them from the colors kept in PrefManager. A subclass
 * calls setContentView with its own layout, which is nested inside that frame. The toolbar, title
 * and progress fields are only assigned there, so setToolbar, setScreenTitle and the progress
 * methods must run after it. askLocation routes a WebView's geolocation request through a
 * confirmation dialog.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.GeolocationPermissions
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ui.activity.BaseActivity
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils

abstract class ECourseBaseActivity : BaseActivity() {

    /**
     * These lateinit views are assigned in setContentView, and reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar1: Toolbar
    lateinit var pbProgress: ProgressBar
    lateinit var rlProgressbar: RelativeLayout

    lateinit var mTextViewScreenTitle: RobotoMediumTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the shared frame, binds its views and colors, then nests the caller's layout in its
     * container before handing the frame to the base class.
     */
    override fun setContentView(layoutResID: Int) {
        val drawerConstraintLayout: CoordinatorLayout =
            layoutInflater.inflate(R.layout.activity_ecourse_base, null) as CoordinatorLayout
        val layoutContainer =
            drawerConstraintLayout.findViewById<View>(R.id.layout_container) as FrameLayout
        mTextViewScreenTitle = drawerConstraintLayout.findViewById<View>(R.id.tvTitle) as RobotoMediumTextView
        pbProgress = drawerConstraintLayout.findViewById<View>(R.id.pbProgress) as ProgressBar
        rlProgressbar = drawerConstraintLayout.findViewById<View>(R.id.rlProgressbar) as RelativeLayout
        // Swallow clicks so touches don't reach the views under the progress overlay
        rlProgressbar.setOnClickListener {  }

        toolbar1 = drawerConstraintLayout.findViewById<View>(R.id.toolbar) as Toolbar

        // PrefManager is initialised here because the color setters and getters that follow read
        // from and write to it.
        PrefManager.init(this)

        //set background color
        if (!TextUtils.isEmpty(AppSession.getInstance().obvoMexClient.appBackgroundColor)) {
            // A client color overwrites the stored one only when it is non-empty, so an empty
            // value keeps the previously stored background.
            PrefManager.setBackgroundColor(AppSession.getInstance().obvoMexClient.appBackgroundColor)
        }
        // Color.parseColor throws IllegalArgumentException if the header bar color string cannot
        // be parsed.
        window.statusBarColor = Color.parseColor(AppUtils.getHeaderBarColor(this))

        PrefManager.setFromECourse(this, true)
        AppUtils.changeIndeterminateProgressColor(this, pbProgress)
        AppUtils.setTextColorOnToggle(this, mTextViewScreenTitle)
        // The subclass layout is attached to the container before the frame becomes the content
        // view, so the whole tree is installed in one step.
        layoutInflater.inflate(layoutResID, layoutContainer, true)
        super.setContentView(drawerConstraintLayout)
    }


    fun setToolbar(isShow: Boolean) {
        if (isShow) {
            toolbar1.visibility = View.GONE
        } else {
            toolbar1.visibility = View.VISIBLE
        }
        val actionBar : ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        AppUtils.changeMenuItemColor(this, toolbar1.navigationIcon)
        toolbar1.setBackgroundColor(Color.parseColor(AppUtils.getHeaderBarColor(this)))

        // With a delay of 0 this is queued behind the pending layout pass, so the toolbar and
        // title report measured widths instead of zero.
        toolbar1.postDelayed(object : Runnable {
            override fun run() {
                val toolbarWidth = toolbar1.width
                val diff = toolbarWidth - mTextViewScreenTitle.getWidth()
                if (diff > 0) {
                    val screenTitleWidth = toolbarWidth - diff * 2
                    mTextViewScreenTitle.minimumWidth = screenTitleWidth
                    mTextViewScreenTitle.getLayoutParams().width = screenTitleWidth
                }
            }
        }, 0)

        // The navigation icon acts as the back button and leads to onBackPressed.
        toolbar1.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    fun setToolbarVisibility(isShow: Boolean) {
        if (isShow) {
            toolbar1.visibility = View.VISIBLE
        } else {
            toolbar1.visibility = View.GONE
        }
    }

    fun setScreenTitle(screenTitle: String?) {
        mTextViewScreenTitle.text = screenTitle
    }

    /**
     * The overlay covers the screen, and its empty click listener consumes taps while the bar is
     * visible.
     */
    fun showProgressDialog() {
        rlProgressbar.visibility = View.VISIBLE
        pbProgress.visibility = View.VISIBLE
    }

    fun dismissProgressDialog1() {
        rlProgressbar.visibility = View.GONE
        pbProgress.visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /** Asks the user before a page in this screen's WebView gets the location; the answer is not remembered. */
    fun askLocation(origin: String, callback: GeolocationPermissions.Callback) {
        // Each way the dialog closes answers the callback: OK grants access, while Cancel or
        // dismissing the dialog denies it, so the page's pending request gets an answer either
        // way.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.app_name))
            .setMessage("$origin wants to use your location")
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
            .setOnCancelListener { callback.invoke(origin, false, false) }
            .show()
    }
}
