/*
 * Shows portfolio posts as a swipeable card stack. A right swipe stars an unstarred post, or marks
 * an already starred one as seen, and a left swipe marks the post as seen. Buttons trigger the
 * same swipes and a rewind, and also open comments and sharing. Pages of posts flow from
 * PortfolioExplorerViewModel's LiveData into the adapter, but the card callbacks read post data
 * from the view model's tempAllPortfolios at the layout manager's topPosition. A video card gets a
 * new SimpleExoPlayer each time it is set up, and that player is released when a card disappears
 * or the activity is destroyed. Guests get a warning instead of starring, commenting, sharing or
 * opening profiles.
 */
package com.obvomex.ObvoMex.portfoliomgnt.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.Group
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioPosts
import com.obvomex.ObvoMex.portfoliomgnt.model.PortfolioShareData
import com.obvomex.ObvoMex.portfoliomgnt.ui.adaptor.PortfolioExplorerAdapter
import com.obvomex.ObvoMex.portfoliomgnt.ui.listener.ItemOnClickListener
import com.obvomex.ObvoMex.portfoliomgnt.utils.MyPortfolioType
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager
import com.obvomex.ObvoMex.portfoliomgnt.utils.Utils
import com.obvomex.ObvoMex.portfoliomgnt.viewmodel.PortfolioExplorerViewModel
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.LikeAndCommentTracker
import com.obvomex.ObvoMex.utils.Popup
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod

class PortfolioExplorerActivity : PortfolioBaseActivity(), Player.EventListener, ItemOnClickListener,
    Popup.DefaultPopupClickListener, CardStackListener {

    /**
     * Resolved on first access, which happens in initialize() after setContentView has inflated
     * the layout.
     */
    val cardStackView by lazy { findViewById<CardStackView>(R.id.card_stack_view) }
    /**
     * Passes this activity as the CardStackListener, so swipe, rewind, appear and disappear events
     * all arrive in the overrides below.
     */
    private val manager by lazy { CardStackLayoutManager(this, this) }
    /**
     * Starts empty; pages are added later through setPortfolios in the resultPortfolioList
     * observer.
     */
    val adapter by lazy { PortfolioExplorerAdapter(ArrayList(), this, this) }
    /**
     * Cleared on the first non-empty result so the manual setup of card 0 (star colour and video
     * view) runs only once.
     */
    var isFirstTime = true
    private lateinit var portfolioViewModel: PortfolioExplorerViewModel
    private lateinit var pbProgress1 : ProgressBar
    lateinit var llNoResult: LinearLayout
    lateinit var llcmntsharebar: CardView
    lateinit var llaction: LinearLayout
    private lateinit var tvLikeBack: RobotoMediumTextView
    private lateinit var ivComment: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var ivLike: ImageView
    private lateinit var ivRewind: ImageView
    private lateinit var ivportfolioimg: ImageView
    private lateinit var rlVideoView: RelativeLayout
    private lateinit var exoplayer: PlayerView
    lateinit var iv_pause: ImageView
    private lateinit var iv_play: ImageView
    private lateinit var pbProgressCard: ProgressBar
    /**
     * Replaced by a new player on every setUpExoPlayer call; lateinit, so release sites check
     * isInitialized first.
     */
    lateinit var exoMediaPlayer: SimpleExoPlayer
    /**
     * True between a swipe and the next rewind; the rewind button is enabled on the first swipe
     * and disabled on rewind, so only one step can be undone at a time.
     */
    private var isSwiped: Boolean = false
    /**
     * True only when the most recent swipe starred the post, letting onCardRewound undo that star
     * and nothing else.
     */
    private var starredBySwipe: Boolean = false

    /**
     * Repeats the non-guest toolbar button setup from init() each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        if (!AppSession.getInstance().mainUser.isGuest) {
            setLeaderBoardButtonVisibility()
            setStarredButtonVisibility()
        }
    }

    /**
     * init() must run first because it assigns portfolioViewModel and the panels that the
     * observers below use; setupButton() then wires buttons to the manager that
     * setupCardStackView() attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio_explorer)
        init()
        setupCardStackView()
        setupButton()

        // Requests the first page; the posts arrive asynchronously through resultPortfolioList.
        portfolioViewModel.getPortfoliosOnDeck("", false)

        // Each emission is treated as a new batch placed after the current items, not as a
        // replacement of the list.
        portfolioViewModel.resultPortfolioList.observe(this,
                Observer<List<PortfolioPosts.PortfolioPost>> { portfolios ->
                    val itemCount = adapter.itemCount
                    adapter.setPortfolios(portfolios)
                    adapter.notifyItemRangeInserted(itemCount, portfolios.size)
                    // An empty batch shows the no-result panel and hides both action bars, even if
                    // cards from earlier batches are still on screen.
                    if (portfolios.isEmpty()) {
                        llNoResult.visibility = View.VISIBLE
                        llcmntsharebar.visibility = View.GONE
                        llaction.visibility = View.GONE
                    } else {
                        if (isFirstTime) {
                            isFirstTime = false
                            setStarredButtonColor(0)
                            // Deferred until after layout so findViewByPosition(0) can find the
                            // first card; the !! throws if position 0 still has no view.
                            cardStackView.post {
                                val layoutManager: RecyclerView.LayoutManager? = cardStackView.layoutManager
                                val view: View? = layoutManager?.findViewByPosition(0)
                                setVideoViewOnCard(view!!, 0)
                            }
                        }
                        llNoResult.visibility = View.GONE
                        llcmntsharebar.visibility = View.VISIBLE
                        llaction.visibility = View.VISIBLE
                    }
                })

        // Every error message from the view model is shown as a toast.
        portfolioViewModel.errorMessage.observe(this, Observer {
            AppUtils.showToast(this, it)
        })
        portfolioViewModel.loading.observe(this, Observer {
            if (it) {
                pbProgress1.visibility = View.VISIBLE
            } else {
                pbProgress1.visibility = View.GONE
            }
        })

        // Fires after the comment button's getGroupDetails call. It closes the progress dialog and
        // flags the navigation as coming from the portfolio. It then resets LikeAndCommentTracker
        // to hold only this group's like count, message count, liked flag (1 or 0) and favourite
        // flag, and opens the discussion screen.
        portfolioViewModel.group.observe(this,
            Observer<Group> { group ->
                dismissProgressDialog1()

                PrefManager.setFromPortfolio(this@PortfolioExplorerActivity, true)
                LikeAndCommentTracker.getInstance().clearTrackerArrayList()
                LikeAndCommentTracker.getInstance().addItem(
                    group.id,
                    group.getLikes(),
                    group.messagesCount,
                    if (group.isLikedBy) 1 else 0,
                    group.isIs_favorite
                )

                ApplicationPager.openDiscussionChatOnlyWithCardUi(
                    this@PortfolioExplorerActivity,
                    group
                )
            }
        )
    }

    private fun init() {
        setToolbar(false)
        // Title is the client's portfolio name plus " Explorer", e.g. "Art" becomes "Art
        // Explorer".
        setScreenTitle("${AppSession.getInstance().obvoMexClient.portfolio_setting.portfolioName} Explorer")

        if (!AppSession.getInstance().mainUser.isGuest) {
            setLeaderBoardButtonVisibility()
            setStarredButtonVisibility()
        }
        findViewById<ImageView>(R.id.ivleaderboard).setOnClickListener {
            startActivity(
                Intent(
                    this@PortfolioExplorerActivity,
                    PortfolioLeaderboardActivity::class.java
                )
            )
        }

        findViewById<ImageView>(R.id.ivstar).setOnClickListener {
            startActivity(
                Intent(
                    this@PortfolioExplorerActivity,
                    StarredPortfolioActivity::class.java
                )
            )
        }
        pbProgress1 = findViewById(R.id.pbProgress)
        llNoResult = findViewById(com.obvomex.RealLifeRealCrime.R.id.llNoResult)
        llcmntsharebar = findViewById(R.id.llcmntsharebar)
        llaction = findViewById(R.id.llaction)
        // Assigned last in init(), but still before onCreate reads it.
        portfolioViewModel = ViewModelProvider(this).get(PortfolioExplorerViewModel::class.java)
    }

    /**
     * The swiped card is read at topPosition - 1, i.e. the manager's top has already moved past
     * it; swiping the first card gives topPosition 1 and reads index 0.
     */
    override fun onCardSwiped(direction: Direction) {
        starredBySwipe = false
        if (direction == Direction.Right) {
            if (AppSession.getInstance().mainUser.isGuest) {
                checkGuestUserWithWarning()
                // A guest's right swipe is recorded as not swiped right, so a later rewind cannot
                // trigger an unstar.
                portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).isSwipedRight = false
            } else {
            // The !! throws if the post's starred flag is null.
            val status = portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).is_stared!!
            if (!status) {
                starredBySwipe = true
                // The only place starredBySwipe becomes true; an already starred post is only
                // marked seen, so rewinding it does not unstar.
                portfolioViewModel.starPortfolio(portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).id)
            } else {
                portfolioViewModel.seenPortfolio(portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).id)
            }
            portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).isSwipedRight = true
            }
        } else {
            portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).isSwipedRight = false
            if (!AppSession.getInstance().mainUser.isGuest) {
                portfolioViewModel.seenPortfolio(portfolioViewModel.tempAllPortfolios.get(manager.topPosition - 1).id)
            }
        }

        // Fetches the next page when exactly five cards remain, e.g. 20 items with topPosition 15,
        // and also on every swipe while the view model's pageNo is 2.
        if (manager.topPosition == adapter.itemCount - 5 || portfolioViewModel.pageNo == 2) {
            portfolioViewModel.getPortfoliosOnDeck("", false)
        } else if (manager.topPosition == adapter.itemCount) {
            llcmntsharebar.visibility = View.GONE
            llaction.visibility = View.GONE
            if (portfolioViewModel.pageNo == -1) {
                llNoResult.visibility = View.VISIBLE
            }
        }
        // On the first swipe after a rewind (or ever), re-enables rewind and tints it with the
        // theme colour.
        if (!isSwiped) {
            ivRewind.isEnabled = true
            isSwiped = true
            ivRewind.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        }
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
    }

    /**
     * After a rewind, topPosition points at the restored card itself, so no -1 is used here. The
     * unstar happens only if that card was swiped right and the last swipe did the starring. The
     * !! throws if isSwipedRight was never set.
     */
    override fun onCardRewound() {
        val status = portfolioViewModel.tempAllPortfolios.get(manager.topPosition).isSwipedRight!!
        if (status && starredBySwipe) {
            portfolioViewModel.unStarPortfolio(portfolioViewModel.tempAllPortfolios.get(manager.topPosition).id)
            portfolioViewModel.tempAllPortfolios.get(manager.topPosition).isSwipedRight = false
        }
        // Rewind stays disabled and grey until the next swipe, which limits undo to one card.
        ivRewind.isEnabled = false
        isSwiped = false
        ivRewind.setTintColor(ContextCompat.getColor(this, R.color.undogrey))
    }

    override fun onCardCanceled() {
        Log.d("CardStackView", "onCardCanceled: " + manager.topPosition)
    }

    /**
     * Updates the star button and video controls for each card that becomes the top card.
     */
    override fun onCardAppeared(view: View, position: Int) {
        setStarredButtonColor(position)
        setVideoViewOnCard(view, position)
    }

    /**
     * Child indexes are fixed to the card layout's order (image, video container, play button), so
     * reordering that layout breaks these casts. The card is reset to image-only, and for video
     * posts the player is built immediately, but playback waits for a tap on play. These fields
     * are overwritten on each call, so they always refer to the last card set up.
     */
    internal fun setVideoViewOnCard(view: View, position: Int) {
        // Card children: image, video container (player, pause, progress), play button
        val group = view as ViewGroup
        ivportfolioimg = group.getChildAt(0) as ImageView
        rlVideoView = group.getChildAt(1) as RelativeLayout
        exoplayer = rlVideoView.getChildAt(0) as PlayerView
        iv_pause = rlVideoView.getChildAt(1) as ImageView
        pbProgressCard = rlVideoView.getChildAt(2) as ProgressBar
        iv_play = group.getChildAt(2) as ImageView
        rlVideoView.visibility=View.GONE
        iv_play.visibility=View.GONE
        iv_pause.visibility=View.GONE
        pbProgressCard.visibility=View.GONE
        ivportfolioimg.visibility=View.VISIBLE
                // Only posts whose mediaType equals the VIDEO type get a play button and a player.
                if (portfolioViewModel.tempAllPortfolios.get(position).mediaType == MyPortfolioType.VIDEO.type) {
                    iv_play.visibility = View.VISIBLE
                    setUpExoPlayer(portfolioViewModel.tempAllPortfolios.get(position).mediaUrl)
                    iv_play.setOnClickListener {
                        ivportfolioimg.visibility = View.GONE
                        rlVideoView.visibility = View.VISIBLE
                        iv_play.visibility = View.GONE
                        // Swaps the image for the video container and starts the prepared player.
                        exoMediaPlayer.playWhenReady=true
                    }
                }
    }

    /**
     * Builds a new player for the given URL on every call. It also binds it to the card's
     * PlayerView and wires that card's pause and tap handlers to it.
     */
    private fun setUpExoPlayer(video_url :String?) {
        val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val loadControl: com.google.android.exoplayer2.LoadControl = DefaultLoadControl()
        exoMediaPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build()
        exoplayer.player = exoMediaPlayer
        exoplayer.keepScreenOn = true
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer")),
                DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(video_url)))
        // Begins loading the media; it plays only once playWhenReady is set by the play button.
        exoMediaPlayer.prepare(videoSource)
        // Registers this activity for state changes (buffering spinner) and errors (dialog).
        exoMediaPlayer.addListener(this)
        exoplayer.requestFocus()
        // Pausing hides the pause icon and restores the play button, whose listener resumes
        // playback.
        iv_pause.setOnClickListener {
            exoMediaPlayer.playWhenReady= false;
                    iv_play.visibility=View.VISIBLE
                    iv_pause.visibility=View.GONE
        }
        // A tap while playing reveals the pause button for 4000 ms, then makes it INVISIBLE; when
        // paused, taps do nothing.
        rlVideoView.setOnClickListener {
            if (exoMediaPlayer.playWhenReady) {
                iv_pause.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    iv_pause.visibility = View.INVISIBLE
                }, 4000)
            }
        }
    }

    /**
     * Shows the current card's spinner while buffering and hides it once ready; idle and ended
     * states change nothing.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                pbProgressCard.visibility = View.VISIBLE
            }
            Player.STATE_IDLE -> {
            }
            Player.STATE_READY -> {
                pbProgressCard.visibility = View.GONE
            }
            Player.STATE_ENDED -> {
            }
        }
    }
    /**
     * Any playback error shows a cancellable alert; the player is left as it is.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Could not able to play video")
                .setMessage("It seems that something is going wrong.\nPlease try again.")
                .setCancelable(true)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Releases the shared player whenever any card leaves, since that player belongs to the last
     * card set up.
     */
    override fun onCardDisappeared(view: View, position: Int) {
        if (this::exoMediaPlayer.isInitialized) {
            exoMediaPlayer.playWhenReady = false
            exoMediaPlayer.release()
        }
    }

    private fun setupCardStackView() {
        initialize()
    }

    /**
     * Starred posts get a theme-coloured background behind a white star, and unstarred posts get
     * the inverse. The same drawable is used for both. The !! throws on a null flag, and
     * Color.parseColor throws if themeColor cannot be parsed.
     */
    internal fun setStarredButtonColor(topPosition: Int) {

        if (portfolioViewModel.tempAllPortfolios.get(topPosition).is_stared!!) {
            tvLikeBack.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
            ivLike.setImageResource(R.drawable.ic_pf_fillstar)
            ivLike.setTintColor(ContextCompat.getColor(this, R.color.white))
        } else {
            tvLikeBack.setTintColor(ContextCompat.getColor(this, R.color.white))
            ivLike.setImageResource(R.drawable.ic_pf_fillstar)
            ivLike.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        }
    }

    /**
     * Dislike and Like do not change data directly: they set a swipe animation and call swipe(),
     * so the outcome goes through onCardSwiped just like a manual drag.
     */
    private fun setupButton() {
        //Dislike
        val skip = findViewById<View>(R.id.clDislike)
        skip.setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            manager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }

        //Rewind
        ivRewind = findViewById<ImageView>(R.id.ivUndo)
        // Starts grey; onCardSwiped switches it to the theme colour.
        ivRewind.setTintColor(ContextCompat.getColor(this, R.color.undogrey))
        ivRewind.setOnClickListener {
            val setting = RewindAnimationSetting.Builder()
                .setDirection(Direction.Bottom)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(DecelerateInterpolator())
                .build()
            manager.setRewindAnimationSetting(setting)
            // The rewind ends up in onCardRewound, which handles any unstar.
            cardStackView.rewind()
        }

        //Like
        ivLike = findViewById<ImageView>(R.id.iv_like)
        tvLikeBack = findViewById<RobotoMediumTextView>(R.id.tvLikeBack)
        ivLike.setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(AccelerateInterpolator())
                .build()
            manager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }

        //comment
        ivComment = findViewById<ImageView>(com.obvomex.RealLifeRealCrime.R.id.ivComment)
        ivComment.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        ivComment.setOnClickListener {

            if (AppSession.getInstance().mainUser.isGuest) {
                checkGuestUserWithWarning()
                return@setOnClickListener
            }
            // Loads the top card's group by its group_uuid; the group observer in onCreate takes
            // over from here.
            showProgressDialog()
            portfolioViewModel.getGroupDetails(portfolioViewModel.tempAllPortfolios.get(manager.topPosition).group_uuid)
        }

        //share
        ivShare = findViewById<ImageView>(com.obvomex.RealLifeRealCrime.R.id.ivShare)
        ivShare.setTintColor(Color.parseColor(AppSession.getInstance().obvoMexClient.portfolio_setting.themeColor))
        ivShare.setOnClickListener {
            if (AppSession.getInstance().mainUser.isGuest) {
                checkGuestUserWithWarning()
            } else {
                // The share payload is a link from Utils plus a preview URL: the media URL for
                // image posts, otherwise the video thumbnail. The !! throws if the chosen URL is
                // null.
                val data = PortfolioShareData(
                        Utils.getShareLink(portfolioViewModel.tempAllPortfolios.get(manager.topPosition)),
                        if (portfolioViewModel.tempAllPortfolios.get(manager.topPosition).mediaType == MyPortfolioType.IMAGE.type)
                            portfolioViewModel.tempAllPortfolios.get(manager.topPosition).mediaUrl!!
                        else portfolioViewModel.tempAllPortfolios.get(manager.topPosition).video_thumbnail_url!!
                )
                this.showCardMenuForPortfolio(
                    data,
                    null, it, this
                )
            }
        }
    }

    /**
     * Stacks from the bottom with 3 visible cards, allows only horizontal swipes by drag or
     * button, uses a 0.3 swipe threshold and tilts cards up to 20 degrees.
     */
    private fun initialize() {
        manager.setStackFrom(StackFrom.Bottom)
        manager.setVisibleCount(3)
        manager.setTranslationInterval(8.0f)
        manager.setScaleInterval(1.0f)
        manager.setSwipeThreshold(0.3f)
        manager.setMaxDegree(20.0f)
        manager.setDirections(Direction.HORIZONTAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(false)
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        manager.setOverlayInterpolator(LinearInterpolator())
        cardStackView.layoutManager = manager
        cardStackView.adapter = adapter
        // Turns off change animations so an updated card is redrawn in place instead of
        // cross-fading.
        val itemAnimator = cardStackView.itemAnimator
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    override fun onClickPortfolio(portfolio: PortfolioPosts.PortfolioPost, position: Int) {
    }

    /**
     * Guests are warned; everyone else opens the tapped user's profile.
     */
    override fun onClickProfile(username: String) {
        if (AppSession.getInstance().mainUser.isGuest) {
            checkGuestUserWithWarning()
        } else {
            ApplicationPager.openUserProfile(this@PortfolioExplorerActivity, username)
        }
    }

    override fun onDefaultPopupClick(p0: Int, p1: Any?) {

    }

    /**
     * Releases the last player if one was ever created, so playback does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::exoMediaPlayer.isInitialized) {
            exoMediaPlayer.playWhenReady = false
            exoMediaPlayer.release()
        }
    }

}
