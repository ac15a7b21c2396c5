/*
 * Opens videos and pictures through the activities that feed cards and a post's gallery start,
 * under Robolectric with ShadowIvsPlayer standing in for the IVS view. tapCard() is the main
 * entry: it signs in once per test, keeps the feed activity in a field, scrolls the 19-item feed
 * until a card with the wanted title is attached, clicks its picture, then opens the intent that
 * click started. Playback checks go through awaitPlayback(), which advances the main looper's
 * clock 20 ms per poll because the players schedule their work on it. pinch() and event() build
 * two-finger gestures for the crop and fit toggles; the last test drives VideoViewModel directly
 * with no screen.
 */
package com.obvomex.ObvoMex.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.ivs.player.PlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ecourse.ui.Courses;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.GalleryPagerView;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.activity.LiveCommentingVideoPlayActivity;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.ecourse.model.Available_Courses;
import com.obvomex.ObvoMex.ui.viewmodel.VideoViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Videos and pictures, opened as their callers open them: a tap on a card of the feed (from home's entry), a post's photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIvsPlayer.class)
public class VideoJobsTest {

    /**
     * The media file every player test expects to be loaded, whichever player or source the card
     * goes through.
     */
    private static final String MEDIA = Constants.API_HOST_URL + "/media/feed.mp4";

    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by the first tapCard call of a test; JUnit creates a new instance per test, so each test
     * signs in at most once.
     */
    private Activity feed;

    /** Signs in (once), opens the feed from home's entry, then taps the picture of the server's card with that title. */
    private Activity tapCard(String title) throws Exception {
        if (feed == null) feed = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_feed);
        RecyclerView list = feed.findViewById(R.id.feed_list);
        Screens.await(() -> list.getAdapter().getItemCount() == 19);
        // A one-element array lets the lambda advance the position between polls; each miss
        // scrolls to the next index modulo 19 (0, 1, … 18, 0), cycling the whole feed until the
        // title is attached.
        int[] next = {0};
        Screens.await(() -> {
            if (Courses.texts(list).contains(title)) return true;
            list.scrollToPosition(next[0]++ % 19);
            return false;
        });
        // Checks only attached rows, the ones scrolling brought into view, and clicks the picture
        // of each that shows the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Courses.texts(list.getChildAt(i)).contains(title)) list.getChildAt(i).findViewById(R.id.ivImage).performClick();
        }
        return Screens.open(Screens.started(feed));
    }

    /** Taps the picture of the server's video card with that title. */
    private Activity tapVideoCard(String title) throws Exception {
        Activity player = tapCard(title);
        assertEquals(LiveCommentingVideoPlayActivity.class, player.getClass());
        // The feed must hold no "ProgressDialogFragment" once the player has opened.
        assertNull(((FragmentActivity) feed).getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        return player;
    }

    private static Player exoPlayer(Activity activity) {
        return ((com.google.android.exoplayer2.ui.PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static void awaitReady(Activity activity) {
        // The player's progress bar going to GONE is taken as its signal that playback is ready.
        awaitPlayback(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    /** Waits as Screens.await does, letting the clock run: the player's thread works by it. */
    private static void awaitPlayback(java.util.function.BooleanSupplier condition) {
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Two fingers on the video that move apart (or together). */
    private static void pinch(View view, boolean apart) {
        // Each finger's y equals its x (see event), so spreading apart moves finger 0 along the
        // diagonal from (300,300) to (100,100) and finger 1 from (340,340) to (540,540), their gap
        // growing from about 57 to about 622 pixels; pinching together runs the same path
        // backwards.
        long t = SystemClock.uptimeMillis();
        float[] from = apart ? new float[]{300, 340} : new float[]{100, 540};
        float[] to = apart ? new float[]{100, 540} : new float[]{300, 340};
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, from[0], from[1], 1));
        // The second finger's index 1 is shifted into the action's pointer-index bits, as Android
        // encodes which pointer went down or up.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from[0], from[1], 2));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each at fraction i/10 of the way; at i = 5 spreading apart
            // puts the fingers at 200 and 440, and both lift at t + 220.
            float a = from[0] + (to[0] - from[0]) * i / 10, b = from[1] + (to[1] - from[1]) * i / 10;
            view.dispatchTouchEvent(event(t + i * 20, MotionEvent.ACTION_MOVE, a, b, 2));
        }
        view.dispatchTouchEvent(event(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to[0], to[1], 2));
        view.dispatchTouchEvent(event(t + 220, MotionEvent.ACTION_UP, to[0], to[1], 1));
    }

    /**
     * Builds an event for 1 or 2 fingers with ids 0 and 1, which must stay the same throughout one
     * gesture; each coordinate pair reuses one value for x and y, and the trailing arguments fill
     * in state, scale, device and flags.
     */
    private static MotionEvent event(long time, int action, float x0, float x1, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        float[] xs = {x0, x1};
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = xs[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static boolean fullScreen(Activity activity) {
        // True when the window's attributes carry FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void feedVideoPlaysTheServersFileAndPinchTogglesCropAndFit() throws Exception {
        // A plain video card hides both the IVS and the Brightcove views and plays the media in
        // ExoPlayer with playWhenReady set; spreading fingers crops to zoom and goes full screen,
        // pinching together fits the video and leaves full screen.
        Activity player = tapVideoCard("Behind the scenes");
        assertEquals(View.GONE, player.findViewById(R.id.ivsplayerView).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.brightcove_video_view).getVisibility());
        awaitReady(player);
        assertEquals(MEDIA, exoPlayer(player).getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(exoPlayer(player).getPlayWhenReady());

        com.google.android.exoplayer2.ui.PlayerView view = player.findViewById(R.id.player_view);
        pinch(player.findViewById(R.id.video_frame), true);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.getResizeMode());
        assertTrue(fullScreen(player));
        pinch(player.findViewById(R.id.video_frame), false);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.getResizeMode());
        assertFalse(fullScreen(player));
    }

    @Test
    public void vrPlayerPicksThePlayerThatShowsAndPlays() throws Exception {
        // 8: IVS; its player is handed the card's stream (the native player itself can't run here).
        Activity ivs = tapVideoCard("Live at the harbour");
        PlayerView ivsView = ivs.findViewById(R.id.ivsplayerView);
        assertEquals(View.VISIBLE, ivsView.getVisibility());
        assertEquals(View.GONE, ivs.findViewById(R.id.player_view).getVisibility());
        // The shadow's proxy player recorded the Uri handed to load, so the stream can be checked
        // without the native player.
        assertEquals(Constants.API_HOST_URL + "/live/stream.m3u8", ((ShadowIvsPlayer) Shadow.extract(ivsView)).loaded.toString());
        pinch(ivs.findViewById(R.id.video_frame), true);
        // Leaves the player so the feed is the screen tapCard works on for the next card.
        Screens.leave(ivs);

        // 6: Brightcove; the embed code is looked up in its catalog and that video plays.
        Activity brightcove = tapVideoCard("Harbour at dawn");
        BrightCoveVideoPlayer video = brightcove.findViewById(R.id.brightcove_video_view);
        Screens.await(video::isPlaying);
        assertEquals(MEDIA, video.getList().get(0).getUrl());
        assertEquals(View.GONE, brightcove.findViewById(R.id.player_view).getVisibility());
        awaitReady(brightcove);
        pinch(brightcove.findViewById(R.id.video_frame), true);
        int width = brightcove.getResources().getDisplayMetrics().widthPixels;
        // After the pinch the view's height is width × 36 / 64, truncated: a width of 320 gives
        // 180.
        assertEquals((int) (width * 36f / 64), video.getLayoutParams().height);
        assertTrue(fullScreen(brightcove));
    }

    @Test
    public void liveVideoShowsTheCommentsOfItsDiscussionBelowIt() throws Exception {
        // The live video card's discussion is post p1's: its two messages on the stub server.
        Activity player = tapVideoCard("Ask us anything, live");
        android.widget.ListView comments = player.findViewById(R.id.lv_live_comments);
        Screens.await(() -> comments.getAdapter().getCount() == 2);
        // getView with a null convertView inflates a fresh row for position 0, so its text can be
        // read without the ListView laying rows out.
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Hello everyone, glad to be here", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertEquals("bob", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.tv_no_comments).getVisibility());
    }

    @Test
    public void emptyBrightcoveEmbedCodeShowsTheStreamErrorAndCloses() throws Exception {
        Activity player = tapVideoCard("The lost reel");
        // A card whose embed code is empty shows the stream-parse error; confirming it finishes
        // the player.
        androidx.appcompat.app.AlertDialog dialog = Screens.dialog();
        assertEquals(player.getString(R.string.error_stream_api_parse),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }

    @Test
    public void youtubeLinkPlaysTheStreamOfItsPageAndAnUnknownOneShowsTheError() throws Exception {
        Activity player = tapVideoCard("Harbour at dawn on YouTube");
        // A YouTube card's page is read for its stream, which is the same media the other cards
        // play.
        Screens.await(() -> exoPlayer(player) != null);
        assertEquals(MEDIA, exoPlayer(player).getCurrentMediaItem().playbackProperties.uri.toString());
        Screens.leave(player);

        // left while the page is still being read: no player starts once it is
        CountDownLatch reading = new CountDownLatch(1);
        Thread[] reader = new Thread[1];
        // Installed as the default cache, this is consulted before requests; get() holds a request
        // for a /youtube/ path until the latch opens and records its thread, and returning null
        // leaves the request to go ahead normally.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) throws IOException {
                try {
                    if (uri.getPath().startsWith("/youtube/")) {
                        reader[0] = Thread.currentThread();
                        reading.await();
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        try {
            Activity left = tapVideoCard("Harbour at dawn on YouTube");
            com.google.android.exoplayer2.ui.PlayerView view = left.findViewById(R.id.player_view);
            // Waits until the page read is blocked, leaves the screen, then lets the read finish;
            // joining and idling run whatever the reader posts before checking that the view got
            // no player.
            Screens.await(() -> reader[0] != null);
            Screens.leave(left);
            reading.countDown();
            reader[0].join();
            ShadowLooper.idleMainLooper();
            assertNull(view.getPlayer());
        } finally {
            // Unsets the default cache even on failure so later requests in the run are not held.
            ResponseCache.setDefault(null);
        }

        // A card whose video cannot be found shows a dialog; confirming it finishes the screen
        // without a player being created.
        Activity missing = tapVideoCard("A removed YouTube video");
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(missing.isFinishing());
        assertNull(exoPlayer(missing));
    }

    @Test
    public void playerWithoutANewsItemCloses() throws Exception {
        // A player opened without a news item extra finishes at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCommentingVideoPlayActivity.class).putExtra("title", "none");
        Activity player = Screens.open(intent);
        assertTrue(player.isFinishing());
    }

    @Test
    public void photoCardOpensItsLargePhotoWhole() throws Exception {
        // A photo card opens ImageViewActivity with the large image's address as its data, and the
        // image loads into the view.
        Activity viewer = tapCard("New lenses");
        assertEquals(ImageViewActivity.class, viewer.getClass());
        assertEquals(Constants.API_HOST_URL + "/media/lens.png", viewer.getIntent().getData().toString());
        Screens.await(() -> ((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
    }

    /** The pager's page whose counter reads so. */
    private static View page(ViewPager pager, String counter) {
        // Searches only the pager's attached children; ViewPager keeps neighbouring pages
        // attached, so both pages of a two-item post are found, and a missing counter fails the
        // test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tvcount)).getText().toString().equals(counter)) return page;
        }
        throw new AssertionError("no page " + counter);
    }

    @Test
    public void galleryPagerSwipesAPostsPhotosAndPlaysItsVideo() throws Exception {
        // Two uploads, the second a video with no image; selectedImagePosition 1 makes the pager
        // open on that second page, whose counter reads "2/2" and which shows the play icon.
        String group = "{\"id\":\"g7\",\"selectedImagePosition\":1,\"uploads\":["
                + "{\"id\":\"u1\",\"img_url\":\"" + Constants.API_HOST_URL + "/media/photo.jpg\",\"video_thumbnail\":\"false\"},"
                + "{\"id\":\"u2\",\"img_url\":\"\",\"video_thumbnail\":\"true\",\"video_url\":\"" + MEDIA + "\"}]}";
        Activity gallery = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GalleryPagerView.class).putExtra("Group", group));
        ViewPager pager = gallery.findViewById(R.id.galleryview);
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, "2/2");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, page(pager, "1/2").findViewById(R.id.iv_play).getVisibility());

        page.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals("g7", started.getStringExtra("card_content_id"));
        Activity video = Screens.open(started);
        assertEquals(InternalVideoPlayer.class, video.getClass());
        Player player = ((com.google.android.exoplayer2.ui.PlayerView) video.findViewById(R.id.player)).getPlayer();
        // Ready or ended both count, since short media may finish playing while the clock is
        // advanced.
        awaitPlayback(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(MEDIA, player.getCurrentMediaItem().playbackProperties.uri.toString());

        // Without the "Group" extra the gallery finishes right away.
        assertTrue(Screens.open(new Intent(RuntimeEnvironment.getApplication(), GalleryPagerView.class)).isFinishing());
    }

    @Test
    public void videoStepReportsArticleCompletionOrTheServersRefusal() throws Exception {
        // Sign-in comes first so the model's requests go out with an access token.
        Screens.signIn("jane@example.com", "secret123");
        VideoViewModel model = new VideoViewModel();
        // An article step with lesson_step_id 1 gets the completion message and loading turns
        // false; the same step with id 99 is refused and the model's error message becomes "Server
        // Error".
        model.setStep(new Gson().fromJson("{\"id\":8,\"title\":\"Read\",\"type\":\"Article\",\"lesson_step_id\":1}", Available_Courses.Result.Course.Lessons.Steps.class));
        model.sendPostResumeCompletion();
        Screens.await(() -> model.getSubmitArticleMessage().getValue() != null);
        assertEquals("Article Step Completed Successfully", model.getSubmitArticleMessage().getValue());
        assertFalse(model.getLoading().getValue());

        model.setStep(new Gson().fromJson("{\"id\":8,\"title\":\"Read\",\"type\":\"Article\",\"lesson_step_id\":99}", Available_Courses.Result.Course.Lessons.Steps.class));
        model.sendPostResumeCompletion();
        Screens.await(() -> model.getErrorMessage().getValue() != null);
        assertEquals("Server Error", model.getErrorMessage().getValue());
    }
}
