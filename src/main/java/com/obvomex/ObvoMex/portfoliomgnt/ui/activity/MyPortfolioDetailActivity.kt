/*
 * Shows one portfolio post that arrives as JSON in the launching intent, and lets the user play
 * it, share it, open its discussion, open the poster's profile, and either edit and delete it or
 * star and unstar it. initialiseView decodes the post into MyPortfolioDetailViewModel, finds the
 * views and wires LiveData observers; setPortfolioData then fills the views from the view model's
 * selectedPortfolio, and onClick attaches handlers. Network actions go through the view model, and
 * their results come back through the observers, which update selectedPortfolio and the views. The
 * screen always leaves through setResult, handing the caller the position and either the current
 * post JSON or a delete result code.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioShareData
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.MyPortfolioDetailViewModel
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ConversionHelper
import com.obvomex.ObvoMex.utils.DateUtils
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker
import com.obvomex.ObvoMex.utils.Popup

/**
 * Implements the popup click listener so that it can pass itself to the share menu.
 */
class MyPortfolioDetailActivity : PortfolioBaseActivity(), Popup.DefaultPopupClickListener {

    /**
     * Assigned in initialiseView, which onCreate runs before setPortfolioData and onClick, since
     * both read it.
     */
    private lateinit var myPortfolioDetailViewModel: MyPortfolioDetailViewModel

    /**
     * The view fields are found in initialiseView, so code that runs earlier would see null here.
     */
    private var ivportfolioimg: ImageView? = null
    private var iv_play: ImageView? = null
    private var ivUserProfileImg: CircleImageView? = null
    private var tvUsername: RobotoMediumTextView? = null
    private var tvDate: RobotoMediumTextView? = null
    private var tvCaption: RobotoRegularTextView? = null
    private var tvStarredCount: RobotoMediumTextView? = null
    private var clstarcount: ConstraintLayout? = null

    /**
     * These codes serve as the request code for startActivityForResult and as the result codes
     * passed to setResult, so the caller tells delete, edit and star outcomes apart by result
     * code.
     */
    companion object {
        const val REQUEST_PORTFOLIO_ADDED = 3000
        const val REQUEST_DELETE_IMAGE = 3001
        const val REQUEST_DELETE_VIDEO = 3002
        const val REQUEST_EDIT = 3004
        const val REQUEST_STARRED = 3005
        const val REQUEST_DELETE_DOC = 3003
    }

    /**
     * The order is required: initialiseView creates the view model, decodes the post and finds the
     * views, and both later calls rely on all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_portfolio_detail)
        initialiseView()
        setPortfolioData()
        onClick()
    }


    private fun onClick() {

        iv_play?.setOnClickListener {
            startActivity(
                Intent(this, InternalVideoPlayer::class.java).apply {
                    // The player receives the post's mediaUrl and a fixed card_content_id of "1".
                    putExtra("url", myPortfolioDetailViewModel.selectedPortfolio.mediaUrl)
                    putExtra("card_content_id", "1")
                })
        }

        ivUserProfileImg?.setOnClickListener {
            // The profile opens only when the post has a user with a non-null user_name; otherwise
            // the tap does nothing.
            myPortfolioDetailViewModel.selectedPortfolio.user?.user_name?.let {
                ApplicationPager.openUserProfile(this, it)
            }
        }

        tvUsername?.setOnClickListener {
            myPortfolioDetailViewModel.selectedPortfolio.user?.user_name?.let {
                ApplicationPager.openUserProfile(this, it)
            }
        }

        findViewById<ImageView>(R.id.ivdelete).setOnClickListener {
            removeItem()
        }

        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {

            // The same button has two roles. On the user's own portfolio, when the screen was not
            // opened from the starred list, it edits the post. Otherwise it toggles the star, as
            // set up in initialiseView.
            if (PrefManager.fromMyPortfolio() && !myPortfolioDetailViewModel.fromStarred) {

                // The whole post is sent to the editor as JSON, together with its media type and
                // list position.
                val portfolioPost =
                    Gson().toJson(myPortfolioDetailViewModel.selectedPortfolio)

                startActivityForResult(
                    Intent(
                        this@MyPortfolioDetailActivity,
                        EditPortfolioActivity::class.java
                    ).apply {
                        putExtra("edit_portfolio", portfolioPost)
                        putExtra(
                            "content_type",
                            myPortfolioDetailViewModel.selectedPortfolio.mediaType
                        )
                        putExtra("from_edit", true)
                        putExtra("Position", myPortfolioDetailViewModel.selectedPortfolioPosition)
                    },
                    REQUEST_EDIT
                )
            } else {

                // The button stays disabled until starredSuccessMessage or unStarredSuccessMessage
                // enables it again. If the request fails instead, the errorMessage observer closes
                // the screen.
                findViewById<ImageView>(R.id.ivEdit).isEnabled = false
                // Throws if is_stared is null.
                if (myPortfolioDetailViewModel.selectedPortfolio.is_stared!!) {

                    myPortfolioDetailViewModel.unStarPortfolio()
                } else {

                    myPortfolioDetailViewModel.starPortfolio()
                }
            }
        }

        val ivChat = findViewById<ImageView>(R.id.ivComment)
        // The theme colour comes from the portfolio settings, and Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        ivChat.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        ivChat.setOnClickListener {
            // Only the lookup starts here. The chat itself opens later, in the group observer in
            // initialiseView.
            myPortfolioDetailViewModel.getGroupDetails(myPortfolioDetailViewModel.selectedPortfolio.group_uuid)
        }


        val ivShare = findViewById<ImageView>(R.id.ivShare)
        ivShare.setTintColor(
            Color.parseColor(
                AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor
            )
        )
        ivShare.setOnClickListener {

            val shareUrl = Utils.getShareLink(myPortfolioDetailViewModel.selectedPortfolio)
            // Image posts share their full mediaUrl as the preview. Every other media type shares
            // its video_thumbnail_url, and both values must be non-null.
            val thumbnailUrl =
                if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type)
                    myPortfolioDetailViewModel.selectedPortfolio.mediaUrl!!
                else
                    myPortfolioDetailViewModel.selectedPortfolio.video_thumbnail_url!!
            val portfolioShareData = PortfolioShareData(shareUrl, thumbnailUrl)

            // Menu selections are delivered to onDefaultPopupClick on this activity.
            val defaultPopupClickListener: Popup.DefaultPopupClickListener = this
            showCardMenuForPortfolio(
                portfolioShareData,
                null,
                ivShare,
                defaultPopupClickListener
            )
        }

    }

    private fun initialiseView() {

        // Sets an empty title and the white back arrow, and installs toolbar1 as the action bar
        // before any views are read.
        setScreenTitle("")
        setSupportActionBar(toolbar1)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ct_ic_arrow_back_white_24dp)
        setToolbar(false)
        myPortfolioDetailViewModel =
            ViewModelProvider(this).get(MyPortfolioDetailViewModel::class.java)

        // The post is the "Portfolio" JSON extra. It is read again from the activity's own intent
        // after an edit, because onActivityResult writes the updated JSON back there.
        myPortfolioDetailViewModel.selectedPortfolio = Gson().fromJson(
            intent.getStringExtra("Portfolio"),
            PortfolioPosts.PortfolioPost::class.java
        )

        // The position defaults to 0 when the caller sends none. It is echoed back in every result
        // so the caller can find the list item.
        myPortfolioDetailViewModel.selectedPortfolioPosition =
            intent.getIntExtra("Position", 0)

        // fromStarred changes only when the extra is present, so the view model's own value stays
        // otherwise.
        if (intent.hasExtra("FromStarred")) {
            myPortfolioDetailViewModel.fromStarred =
                intent.getBooleanExtra("FromStarred", false)
        }

        // Owners see the delete button and an edit pencil. For everyone else the same button shows
        // a filled or an outlined star, matching is_stared.
        if (PrefManager.fromMyPortfolio() && !myPortfolioDetailViewModel.fromStarred) {

            setDeleteButtonVisibility()
            findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_edit_port)
        } else {
            if (myPortfolioDetailViewModel.selectedPortfolio.is_stared!!) {
                findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_pf_fillstar)
            } else {
                findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_pf_borderstar)
            }
        }
        // Tints the edit/star button with the theme colour once its icon is set.
        setStarredIcon()

        ivportfolioimg = findViewById(R.id.ivportfolioimg)
        iv_play = findViewById(R.id.iv_play)
        ivUserProfileImg = findViewById(R.id.ivUserProfileImg)
        tvUsername = findViewById(R.id.tvUsername)
        tvDate = findViewById(R.id.tvDate)
        tvCaption = findViewById(R.id.tvCaption)
        // Lets a long caption scroll inside its own text view.
        tvCaption!!.movementMethod = ScrollingMovementMethod()
        tvStarredCount = findViewById(R.id.tvStarredCount)
        clstarcount = findViewById(R.id.clstarcount)


        // Runs after deletePortfolio succeeds. Image posts return REQUEST_DELETE_IMAGE and every
        // other media type returns REQUEST_DELETE_VIDEO, both with the position, and then the
        // screen closes.
        myPortfolioDetailViewModel.deleteSuccessMessage.observe(this, Observer {
            showToast(it)
            if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type) {
                val intent = Intent()
                intent.putExtra("Position", myPortfolioDetailViewModel.selectedPortfolioPosition)
                setResult(REQUEST_DELETE_IMAGE, intent)
            } else {
                val intent = Intent()
                intent.putExtra("Position", myPortfolioDetailViewModel.selectedPortfolioPosition)
                setResult(REQUEST_DELETE_VIDEO, intent)
            }
            finish()
        })


        // Applies a successful star locally without reloading. For example, a totalStar of 4
        // becomes 5 and the icon turns filled. A null totalStar stays null.
        myPortfolioDetailViewModel.starredSuccessMessage.observe(this, Observer {

            findViewById<ImageView>(R.id.ivEdit).isEnabled = true
            findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_pf_fillstar)

            setStarredIcon()
            myPortfolioDetailViewModel.selectedPortfolio.is_stared = true
            myPortfolioDetailViewModel.selectedPortfolio.totalStar =
                myPortfolioDetailViewModel.selectedPortfolio.totalStar?.plus(1)
            tvStarredCount?.text =
                Utils.getFormatedNumber(myPortfolioDetailViewModel.selectedPortfolio.totalStar)
        })

        // The local mirror of the star handler: 5 becomes 4, the icon turns outlined and is_stared
        // is cleared.
        myPortfolioDetailViewModel.unStarredSuccessMessage.observe(this, Observer {

            findViewById<ImageView>(R.id.ivEdit).isEnabled = true
            findViewById<ImageView>(R.id.ivEdit).setImageResource(R.drawable.ic_pf_borderstar)

            setStarredIcon()
            myPortfolioDetailViewModel.selectedPortfolio.totalStar =
                myPortfolioDetailViewModel.selectedPortfolio.totalStar?.minus(1)
            myPortfolioDetailViewModel.selectedPortfolio.is_stared = false
            tvStarredCount?.text =
                Utils.getFormatedNumber(myPortfolioDetailViewModel.selectedPortfolio.totalStar)
        })


        // Any view-model error shows a toast and then leaves through onBackPressed, so the caller
        // still receives the current post and position.
        myPortfolioDetailViewModel.errorMessage.observe(this, Observer {
            showToast(it)
            onBackPressed()
        })


        // true shows the progress dialog and false dismisses it.
        myPortfolioDetailViewModel.loading.observe(this, Observer {

            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog1()
            }
        })


        // Runs when getGroupDetails returns the post's discussion group. It marks that the chat
        // was opened from the portfolio and resets the like/comment tracker to this single group.
        // isLikedBy is stored as 1 or 0, and then the chat screen opens.
        myPortfolioDetailViewModel.group.observe(this, Observer {

            PrefManager.setFromPortfolio(this, true)
            LikeAndCommentTracker.getInstance().clearTrackerArrayList()
            LikeAndCommentTracker.getInstance().addItem(
                it.id,
                it.likes,
                it.messagesCount,
                if (it.isLikedBy) 1 else 0,
                it.isIs_favorite
            )


            ApplicationPager.openDiscussionChatOnlyWithCardUi(

                this,
                it
            )
        })

    }

    /**
     * Rebuilds every view from selectedPortfolio, which is why onActivityResult can call it again
     * after an edit to refresh the screen.
     */
    private fun setPortfolioData() {

        // Image posts load the medium-size image. Every other type loads its video thumbnail.
        Glide.with(this as FragmentActivity)
            .load(
                if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type)
                    myPortfolioDetailViewModel.selectedPortfolio.mediaMediumUrl
                else
                    myPortfolioDetailViewModel.selectedPortfolio.video_thumbnail_url
            )
            .into(ivportfolioimg)

        // The stub avatar drawable is used when the user or avatar_thumb is null.
        Glide.with(this as FragmentActivity)
            .load(
                myPortfolioDetailViewModel.selectedPortfolio.user?.avatar_thumb ?: R.drawable.stub_avatar
            )
            .into(ivUserProfileImg)

        // AppUtils.getUserDisplayName builds the display name from user_name, first_name and
        // last_name.
        tvUsername?.text =
            AppUtils.getUserDisplayName(
                myPortfolioDetailViewModel.selectedPortfolio.user?.user_name,
                myPortfolioDetailViewModel.selectedPortfolio.user?.first_name,
                myPortfolioDetailViewModel.selectedPortfolio.user?.last_name
            )

        val appSession = AppSession.getInstance()
        tvUsername?.setCustomTextColor(Color.parseColor(appSession.obvoMexClient.portfolio_setting.titleColor))

        tvCaption?.text = myPortfolioDetailViewModel.selectedPortfolio.caption

        tvCaption?.setCustomTextColor(Color.parseColor(appSession.obvoMexClient.portfolio_setting.subTitleColor))
        // createdAt is parsed by ConversionHelper, and DateUtils then shows it as time elapsed
        // until now.
        tvDate?.text = DateUtils.timeDiffBetweenNow(
            ConversionHelper.parseAffinityDate(myPortfolioDetailViewModel.selectedPortfolio.createdAt),
            this,
            false
        )

        tvDate?.setCustomTextColor(Color.parseColor(appSession.obvoMexClient.portfolio_setting.subTitleColor))

        tvStarredCount?.text =
            Utils.getFormatedNumber(myPortfolioDetailViewModel.selectedPortfolio.totalStar)

        clstarcount?.setTintColor(Color.parseColor(appSession.obvoMexClient.portfolio_setting.themeColor))

        // Image posts keep the picture clickable and hide the play button. Other types disable the
        // picture and show play, which starts the player set up in onClick.
        if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.IMAGE.type) {
            ivportfolioimg?.isClickable = true
            ivportfolioimg?.isEnabled = true
            iv_play?.visibility = View.GONE
        } else {
            ivportfolioimg?.isClickable = false
            ivportfolioimg?.isEnabled = false
            iv_play?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the tint is applied here. The callers choose the star or edit drawable first.
     */
    private fun setStarredIcon() {
        findViewById<ImageView>(R.id.ivEdit)?.setTintColor(
            Color.parseColor(
                AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor
            )
        )
    }


    /**
     * Branches on resultCode, not requestCode, matching the way these codes are used as result
     * codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {

            REQUEST_EDIT -> {

                // The editor returns the updated post as JSON under "Portfolio", and it replaces
                // the post held in the view model.
                myPortfolioDetailViewModel.selectedPortfolio = Gson().fromJson(
                    data?.getStringExtra("Portfolio"),
                    PortfolioPosts.PortfolioPost::class.java
                )
                // Storing the new JSON in this activity's intent means initialiseView decodes the
                // edited post if the activity is created again.
                intent.putExtra("Portfolio", data?.getStringExtra("Portfolio"))
                setPortfolioData()
            }
        }
    }


    /**
     * Every normal exit comes here, including the errorMessage path. The result is REQUEST_STARRED
     * when the screen was opened from the starred list and REQUEST_EDIT otherwise, so the caller
     * can refresh star counts or edits.
     */
    override fun onBackPressed() {

        // The post is serialised as it stands now, with any star toggles or edits made on this
        // screen.
        val stringData =
            Gson().toJson(myPortfolioDetailViewModel.selectedPortfolio)

        val finalRequestCode =
            if (myPortfolioDetailViewModel.fromStarred) REQUEST_STARRED else REQUEST_EDIT

        val intent =
            Intent().apply {
                putExtra("Portfolio", stringData)
                putExtra("Position", myPortfolioDetailViewModel.selectedPortfolioPosition)
            }
        setResult(finalRequestCode, intent)
        finish()
    }

    override fun onDefaultPopupClick(index: Int, value: Any?) {

    }

    /**
     * Asks for confirmation before deleting. VIDEO posts get the video title and message, and all
     * other types get the photo wording.
     */
    private fun removeItem() {

        val alertDialog =
            AlertDialog.Builder(this)
                .setTitle(
                    if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.VIDEO.type)
                        "Delete Video"
                    else
                        "Delete Photo"
                )
                .setMessage(
                    if (myPortfolioDetailViewModel.selectedPortfolio.mediaType == MyPortfolioType.VIDEO.type)
                        getString(R.string.message_want_to_delete_video)
                    else
                        getString(R.string.message_want_to_delete_photo)
                )

                .setPositiveButton(
                    getString(R.string.button_yes)
                ) { _, _ ->

                    myPortfolioDetailViewModel.deletePortfolio()

                }
                .setNegativeButton(
                    getString(R.string.button_no), null
                )
                .create()

        // The dialog is shown first because AlertDialog creates its buttons only when shown, and
        // getButton returns null before that.
        alertDialog.show()
        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Both buttons use the primary colour with a transparent background. The null-safe calls
        // tolerate a missing button.
        positiveButton?.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
        positiveButton?.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )
        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
        negativeButton?.setBackgroundColor(
            ResourcesCompat.getColor(
                resources, R.color.transparent, null
            )
        )
    }
}
