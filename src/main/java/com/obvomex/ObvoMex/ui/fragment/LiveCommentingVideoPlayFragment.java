/*
 * Shows one news feed item's video in one of three players, chosen by the item's vr_player value:
 * 6 selects Brightcove, 8 selects IVS, and any other value, including null, selects the ExoPlayer
 * wrapper. onCreateView first runs init, which reads the item from the host activity's intent and
 * looks up the views. For IVS and ExoPlayer, getAbsoluteURL then resolves the stream through Vimeo
 * or YouTube extraction, or parses it directly, into contentUri, and onShown starts playback from
 * it. onPause records whether to resume, onResume reads that flag, and onDestroy releases every
 * player. Pinch gestures on the video frame call zoomIn and zoomOut, which toggle between cropped
 * and fitted scaling and report the new state through VideoZoomListertenerCallback.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvomex.ObvoMex.IVSPlayer.IVSPlayer;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.ecourse.ui.listener.IVSPlayerEventListener;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ObvomexScaleGestureListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Fragment that plays the video of a news feed item with the ExoPlayer, Brightcove or IVS player.
 */
public class LiveCommentingVideoPlayFragment extends Fragment implements Player.EventListener, IDialogListener, ObvomexScaleGestureListener.ScaleListener {
    private static final String LOG_TAG = "LiveCommentingVideo";
    /**
     * Process-wide cookie manager that init installs as the default CookieHandler; it accepts
     * cookies only from the server that set them.
     */
    private static final CookieManager defaultCookieManager;
    private boolean isBroadcastRegistered;
    private View shutterView;
    PlayerView simpleExoplayerView;
    private Context context;
    /**
     * ExoPlayer wrapper, created lazily in preparePlayer and set back to null in releasePlayer, so
     * it is null for Brightcove and IVS items.
     */
    private VideoPlayer player;
    /**
     * True after a new wrapper is created or after a player error; preparePlayer calls
     * initializePlayer only while this is true.
     */
    private boolean playerNeedsPrepare;
    /**
     * Resolved playable URI, null until extraction or parsing succeeds; onShown returns early
     * while it is null.
     */
    private Uri contentUri;
    private String streamingURL;
    private View topBar;
    /**
     * Written in onPause and read in onResume to decide whether playback resumes.
     */
    private boolean isVideoPlayingBeforeGoingToPause = false;
    private View progressBar;
    /**
     * Current zoom state; zoomIn acts only while it is false and zoomOut only while it is true, so
     * repeated pinches in one direction do nothing.
     */
    private boolean scaleTypeWithCropping = false;
    private BrightCoveVideoPlayer brightCoveVideoPlayer = null;
    private NewsFeedItem newsFeedItem = null;
    /**
     * One of EXO_PLAYER, BRIGHT_COVE_PLAYER or IVS_PLEYER, set in onCreateView; it stays 0
     * (ExoPlayer) until then.
     */
    private int playerType = 0;
    private final int EXO_PLAYER = 0;
    private final int BRIGHT_COVE_PLAYER = 1;
    private com.amazonaws.ivs.player.PlayerView ivsPlayerView;
    private IVSPlayer ivsPlayer;
    private final int IVS_PLEYER = 2;

    private float brightCovePlayerWidth = 0;
    private float brightCovePlayerHight = 0;
    /**
     * Measured size of the Brightcove view, captured once its video is set; zoomOut restores the
     * layout to this size, and both stay 0 until the video arrives.
     */
    private float renderHeight = 0;
    private float renderWidth = 0;


    static {
        // Cookie handling is set up in a static block, so one manager is shared by all instances
        // of this fragment.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Inflates the layout, loads the item and its views through init, then picks the player type
     * and starts loading. For a Brightcove item the video is looked up in the catalog by embed
     * code. For the other two types the stream URL goes through getAbsoluteURL. When init finds no
     * item, none of the branches run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_commenting_video_play, null);
        init(v);

        if (newsFeedItem != null && (newsFeedItem.getContent().getVr_player() != null && newsFeedItem.getContent().getVr_player() == 6)) {
            playerType = BRIGHT_COVE_PLAYER;
            // An empty embed code shows an error dialog, but the catalog lookup below still runs.
            if (TextUtils.isEmpty(newsFeedItem.getContent().getEmbed_code())) {
                showDialog(getString(R.string.error_stream_api_parse));
            }

            brightCoveVideoPlayer.hideBrightCoveControls();

            progressBar.setVisibility(View.VISIBLE);
            // The player is cleared and a catalog is created before the lookup, because getCatalog
            // may return null if creation did not take place.
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.creteCatalog();

            if (brightCoveVideoPlayer.getCatalog() != null) {

                brightCoveVideoPlayer.getCatalog().findVideoByID(newsFeedItem.getContent().getEmbed_code(), new VideoListener() {
                    @Override
                    public void onVideo(Video video) {
                        // The lookup answers asynchronously; the video is set, added and started
                        // here, and the spinner is hidden only at this point.
                        brightCoveVideoPlayer.setVideo(video);
                        brightCoveVideoPlayer.add(video);
                        brightCoveVideoPlayer.start();

                        brightCoveVideoPlayer.didSetVideo();
                        // The size is read after didSetVideo so that zoomOut can later return the
                        // view to its layout from before the zoom.
                        renderHeight = (float) brightCoveVideoPlayer.getMeasuredHeight();
                        renderWidth = (float) brightCoveVideoPlayer.getMeasuredWidth();
                        progressBar.setVisibility(View.GONE);

                    }
                });
            }

        } else if (newsFeedItem != null && (newsFeedItem.getContent().getVr_player() != null && newsFeedItem.getContent().getVr_player() == 8)) {
            // Value 8 selects IVS; its URL is still resolved through getAbsoluteURL, so IVS
            // streams may also be Vimeo or YouTube links.
            playerType = IVS_PLEYER;
            getAbsoluteURL();
        } else if (newsFeedItem != null) {
            // Any other vr_player value, including null, falls through to ExoPlayer.
            playerType = EXO_PLAYER;
            getAbsoluteURL();
        }
        return v;
    }

    /*
   * Checking url is vimeo link or not then change url according to vimeo and youtube link
   * */
    private void getAbsoluteURL() {
        // Chooses by substring and checks Vimeo first, so a URL that contains both "vimeo" and
        // "youtube" goes to Vimeo. A URL containing "youtu.be" goes to YouTube extraction, and
        // anything else is parsed as is and played at once.
        if (streamingURL.contains("vimeo")) {
            extractVimeoVideo();
        } else if (streamingURL.contains("youtube") || streamingURL.contains("youtu.be")) {
            extractYoutubeVideo();
        } else {
            contentUri = Uri.parse(streamingURL);
            onShown();
        }
    }

    /*
    * Get Vimeo video download urls
    * */
    private void extractVimeoVideo() {

        // The spinner stays visible until extraction reports back.
        progressBar.setVisibility(View.VISIBLE);

        VimeoExtractor.getInstance().fetchVideoWithURL(streamingURL, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {

                if (getActivity() != null) {
                    // The result is posted to the UI thread before any view is touched. If the
                    // fragment has no activity by then, the result is dropped.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            String vimeoUrl = video.getBestStream();
                            // A null best stream hides the spinner and starts nothing.
                            if (vimeoUrl != null) {
                                contentUri = Uri.parse(vimeoUrl);
                                onShown();
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(Throwable e) {
                // A failure is only logged; unlike the YouTube path, no dialog is shown.
                AndroidLogger.logException(e.getMessage());
            }
        });
    }

    /*
    * Extracts the Youtube video stream URL
    * */
    public void extractYoutubeVideo() {
        progressBar.setVisibility(View.VISIBLE);
        YouTubeExtractionCallback youTubeExtractionCallback = new YouTubeExtractionCallback() {
            @Override
            public void onUrlExtracted(String url) {
                // A result that arrives after the fragment has detached is dropped, as Vimeo's is.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Null or empty URLs are sent to onFailed, so both outcomes end in the same error
                // dialog.
                if (!TextUtils.isEmpty(url)) {
                    contentUri = Uri.parse(url);
                    onShown();
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(String message) {
                progressBar.setVisibility(View.GONE);
                // Fragment.getString throws once the fragment is detached, so the dialog call is
                // guarded and any failure is logged.
                try {
                    showDialog(getString(R.string.error_stream_api_parse));
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }

            }
        };
        new YoutubeExtractor(getActivity(), streamingURL, youTubeExtractionCallback).extract();

    }

    /*
    * Initialize views
    * */
    private void init(View v) {
        context = getActivity();
        // The item is rebuilt from the "newsfeeditem" bundle in the host activity's intent extras.
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getActivity().getIntent().getExtras().getBundle("newsfeeditem"));


        // With no item the activity finishes and the rest of the view setup is skipped.
        if (newsFeedItem == null) {
            getActivity().finish();
            return;
        }
        streamingURL = newsFeedItem.getContent().getUrl();
        shutterView = v.findViewById(R.id.shutter);

        simpleExoplayerView = v.findViewById(R.id.player_view);

        ivsPlayerView = v.findViewById(com.obvomex.RealLifeRealCrime.R.id.ivsplayerView);
        ivsPlayer = new IVSPlayer(getActivity());

        // The built-in ExoPlayer controls are hidden.
        simpleExoplayerView.setUseController(false);
        videoFrame = v.findViewById(R.id.video_frame);
        initializeBrightCovePlayer(v);
        // Runs only after all three player views have been looked up, because it sets the
        // visibility of each of them.
        handlePlayerVisibility(newsFeedItem);
        progressBar = v.findViewById(com.obvomex.RealLifeRealCrime.R.id.progressbar);
        AppUtils.setProgressColor(getActivity(), v, com.obvomex.RealLifeRealCrime.R.id.progressbar);
        // Brought to the front so the spinner draws above whichever player view is visible.
        progressBar.bringToFront();
        // The manager is installed only if it is not already the default, so repeated inits do not
        // reset the process-wide handler.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        aspectRatio = (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;

        // Every touch on the video frame goes to the scale detector, with this fragment as the
        // ScaleListener behind zoomIn and zoomOut. The listener returns true to consume the event.
        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ObvomexScaleGestureListener(this));
        videoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Finds the Brightcove view; with a null root the field keeps its previous value.
     */
    private void initializeBrightCovePlayer(View v) {
        if (v != null)
            brightCoveVideoPlayer = (BrightCoveVideoPlayer) v.findViewById(R.id.brightcove_video_view);
    }

    /**
     * Uses the same vr_player mapping as onCreateView and leaves exactly one of the three player
     * views visible. A null item leaves the visibility untouched.
     */
    private void handlePlayerVisibility(NewsFeedItem newsFeedItem) {
        if (newsFeedItem != null) {
            if ((newsFeedItem.getContent().getVr_player() != null && newsFeedItem.getContent().getVr_player() == 6)) {
                brightCoveVideoPlayer.setVisibility(View.VISIBLE);
                simpleExoplayerView.setVisibility(View.GONE);
                ivsPlayerView.setVisibility(View.GONE);
            } else if (((newsFeedItem.getContent().getVr_player() != null && newsFeedItem.getContent().getVr_player() == 8))) {
                brightCoveVideoPlayer.setVisibility(View.GONE);
                simpleExoplayerView.setVisibility(View.GONE);
                ivsPlayerView.setVisibility(View.VISIBLE);
            } else {
                brightCoveVideoPlayer.setVisibility(View.GONE);
                simpleExoplayerView.setVisibility(View.VISIBLE);
                ivsPlayerView.setVisibility(View.GONE);
            }

        }
    }

    /*
    * Handle keyboard visibility in activity
    * */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Treats the keyboard as shown when the root height minus the top bar height is greater
        // than the top bar's top offset. For example, root 1920 and bar 200 give 1720, which is
        // more than a top of 0, so onShowKeyboard runs.
        @Override
        public void onGlobalLayout() {
            int heightDiff = topBar.getRootView().getHeight() - topBar.getHeight();
            int contentViewTop = topBar.getTop();

            if (heightDiff <= contentViewTop) {
                onHideKeyboard();
            } else {
                onShowKeyboard();
            }
        }
    };
    /**
     * Must be set through setVideoCallback before any pinch, because zoomIn and zoomOut call it
     * without a null check.
     */
    private VideoZoomListertenerCallback videoZoomListertenerCallback;
    private float aspectRatio;
    ScaleGestureDetector scaleGestureDetector;
    private FrameLayout videoFrame;

    /**
     * Raises the top bar above other children so the keyboard does not hide it.
     */
    protected void onShowKeyboard() {
        topBar.bringToFront();
        topBar.setFocusable(true);
    }

    protected void onHideKeyboard() {
    }


    /**
     * Creates the wrapper on first use and initializes it with contentUri only when a prepare is
     * pending. Despite its name, the argument decides whether playback starts; onShown passes
     * true.
     */
    private void preparePlayer(boolean replayCurrentSegment) {
        if (player == null) {
            player = new VideoPlayer(getActivity(), simpleExoplayerView);
            playerNeedsPrepare = true;
        }
        if (playerNeedsPrepare) {
            player.initializePlayer(contentUri, this);
            playerNeedsPrepare = false;
        }

        player.setPlayWhenReady(replayCurrentSegment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Stops all three players. The ExoPlayer wrapper is set to null so a later preparePlayer
     * builds a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }

        if (brightCoveVideoPlayer != null) {
            brightCoveVideoPlayer.clear();
            brightCoveVideoPlayer.stopPlayback();
        }

        if (ivsPlayerView!= null)
            ivsPlayer.stop();
    }

    /**
     * For ExoPlayer the flag can only be true if the player existed at pause time, because onPause
     * sets it only in that case.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isVideoPlayingBeforeGoingToPause) {
            if (playerType == BRIGHT_COVE_PLAYER) {
                brightCoveVideoPlayer.play();
            } else if (playerType == IVS_PLEYER) {
                ivsPlayer.play();
            } else {
                player.setPlayWhenReady(true);
            }

        }
    }


    /**
     * Required by Player.EventListener; these events need no handling here.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Runs once a URI is resolved. IVS loads the URL and attaches a listener that drives the
     * spinner. Any other type prepares the ExoPlayer only if it does not exist yet, so a second
     * call does not recreate it.
     */
    private void onShown() {
        if (contentUri == null)
            return;
        if (playerType == IVS_PLEYER) {
            // Set up the provided buttons for the player UI.
            ivsPlayer.setUpActionButtons(ivsPlayerView, null, null, null);

            ivsPlayer.loadURL(contentUri.toString());
            ivsPlayer.addListener(new IVSPlayerEventListener() {
                @Override
                public void onStateChanged(com.amazonaws.ivs.player.Player.State state) {

                    // The spinner stays visible through buffering and ready, and only hides once
                    // IVS reports PLAYING.
                    if (state == com.amazonaws.ivs.player.Player.State.BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (state == com.amazonaws.ivs.player.Player.State.READY) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (state == com.amazonaws.ivs.player.Player.State.PLAYING) {
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onDurationChanged(Long aLong) {

                }
            });
        } else {

            if (player == null) {
                preparePlayer(true);
            }
        }

    }

    /**
     * Brightcove and IVS always mark playback for resuming, whatever their state. ExoPlayer
     * records its real playWhenReady value before pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerType == BRIGHT_COVE_PLAYER) {
            isVideoPlayingBeforeGoingToPause = true;
            brightCoveVideoPlayer.pause();
        } else if (playerType == IVS_PLEYER) {
            isVideoPlayingBeforeGoingToPause = true;
            // IVS is stopped rather than paused; onResume calls play on it again.
            ivsPlayer.stop();
        } else if (player != null) {
            isVideoPlayingBeforeGoingToPause = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Only the READY state hides the spinner; all the other ExoPlayer states leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // Do nothing.
                break;
            case Player.STATE_ENDED:
                // Do nothing.
                break;
            case Player.STATE_IDLE:
                // Do nothing.
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                break;
            default:
                // Do nothing.
                break;
        }

    }

    /**
     * Marks the player for re-initialization on the next preparePlayer call.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        playerNeedsPrepare = true;
    }

    /*
  * Show an error dialog that closes the screen
  * */
    private void showDialog(String message) {
        // Builds a dialog titled with the client name and a single button registered under
        // "cancel", the action onDialogAction finishes the activity on. The context must be a
        // ParentBaseActivity; any exception, including a failed cast, is logged.
        try {
            ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), message, "ButtonDialogFragment");
            builder.addButton("cancel", getString(R.string.button_ok));
            builder.setListener(this);
            builder.showDialog((ParentBaseActivity) context);
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    /**
     * Only "cancel" acts, by finishing the host activity; "ok" does nothing.
     */
    @Override
    public void onDialogAction(String tag, String action) {
        if (action.equals("ok")) {
        } else if (action.equals("cancel")) {
            ((Activity) context).finish();
        }
    }

    /**
     * For Brightcove the view is resized to the screen width, with height set to width times the
     * player's aspect ratio. For example, 1080 × 0.5625 = 607.5, truncated to 607. ExoPlayer
     * pauses, switches to zoom resize and then resumes, so playback continues even if it was
     * paused. For IVS the wrapper is null, so nothing changes.
     */
    @Override
    public void zoomIn() {
        if (!scaleTypeWithCropping) {
            if (playerType == BRIGHT_COVE_PLAYER) {
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int w = displayMetrics.widthPixels;
                int h = (int) (w * brightCoveVideoPlayer.getAspectRatio());

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brightCoveVideoPlayer.getLayoutParams();

                layoutParams.width = w;
                layoutParams.height = h;
                brightCoveVideoPlayer.setLayoutParams(layoutParams);
            } else if (player != null) {
                player.setScaleWithCropping();
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                player.setPlayWhenReady(false);
                simpleExoplayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                player.setPlayWhenReady(true);
            }

        }
    }

    /**
     * Reverses zoomIn. Brightcove goes back to the size captured in onVideo, and ExoPlayer returns
     * to fit mode and resumes playback.
     */
    @Override
    public void zoomOut() {
        if (scaleTypeWithCropping) {
            if (playerType == BRIGHT_COVE_PLAYER) {
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brightCoveVideoPlayer.getLayoutParams();

                layoutParams.width = (int) renderWidth;
                layoutParams.height = (int) renderHeight;
                brightCoveVideoPlayer.setLayoutParams(layoutParams);
            } else if (player != null) {
                player.setScaleWithoutCropping();
                scaleTypeWithCropping = !scaleTypeWithCropping;
                videoZoomListertenerCallback.isVideoScaledWithCropping(scaleTypeWithCropping);
                player.setPlayWhenReady(false);
                simpleExoplayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                player.setPlayWhenReady(true);
            }

        }
    }

    /**
     * Tells the host whether the video is now cropped (true) or fitted (false).
     */
    public interface VideoZoomListertenerCallback {
        void isVideoScaledWithCropping(boolean isVideoScaledWithCropping);
    }

    /**
     * Stores the zoom callback; call this before the user can pinch.
     */
    public void setVideoCallback(VideoZoomListertenerCallback videoZoomListertenerCallback) {
        this.videoZoomListertenerCallback = videoZoomListertenerCallback;
    }
}
