/*
 * Runs the portfolio screens end to end against StubServer. Each test signs in, opens a screen
 * from the home hub and works it through real clicks, waiting with Screens.await until server data
 * has reached the views. Lists are checked through grid, which waits for an item count and then
 * lays the list out so its rows exist. Tabs are chosen by their text. When a screen that another
 * one opened finishes, back hands its result to the opener. Gallery picks are fed straight into
 * onActivityResult, so both steps must come in the order the screens expect.
 */
package com.obvomex.ObvoMex.portfoliomgnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.EditPortfolioActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioDetailActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PFWebviewActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PortfolioExplorerActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PortfolioLeaderboardActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.StarredPortfolioActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest {

    /**
     * Declared as a JUnit rule, so it runs around each test.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Signs in, taps the given hub entry and fails at once if the screen it opens is not of the
     * expected class.
     */
    private static Activity fromHub(int entry, Class<? extends Activity> screen) throws Exception {
        Activity activity = Screens.click(Screens.signIn("jane@example.com", "secret123"), entry);
        assertEquals(screen, activity.getClass());
        return activity;
    }

    /** The grid's list once it holds the count, laid out. */
    private static RecyclerView grid(Activity activity, int id, int count) {
        // A one-slot array lets the waiting lambda hand the found list out, since a lambda cannot
        // assign a local.
        RecyclerView[] list = new RecyclerView[1];
        Screens.await(() -> {
            list[0] = activity.findViewById(id);
            // Waits for the view, its adapter and the exact count, so a half-loaded page, or one
            // page too many, keeps it waiting.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
        // A 720 by 1280 pass: the list only binds rows for what it lays out, and without this
        // findViewHolderForAdapterPosition gives null.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 720, 1280);
        return list[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tab(Activity activity, String name) {
        TabLayout tabs = activity.findViewById(R.id.tlView);
        // Waits until a tab with the name exists, then selects each tab carrying that text.
        Screens.await(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) if (name.contentEquals(tabs.getTabAt(i).getText())) return true;
            return false;
        });
        for (int i = 0; i < tabs.getTabCount(); i++) if (name.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
    }

    /** Opens the detail of the grid's item, as a tap does. */
    private static Activity detail(Activity from, RecyclerView grid, int position) throws Exception {
        // Needs grid's layout first, or there is no holder at that position; the intent the click
        // started is then opened as the next screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity detail = Screens.open(Screens.started(from));
        assertEquals(MyPortfolioDetailActivity.class, detail.getClass());
        return detail;
    }

    /** Hands the screen's result back to the one that opened it. */
    private static void back(Activity from, Activity screen) {
        // Waits for the screen to finish, then replays its result code and intent into the opener;
        // the screen's own starting intent is what ties the result to the request the opener made.
        Screens.await(screen::isFinishing);
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A small 40 by 30 bitmap of one colour, written as JPEG at quality 90 into the cache
        // directory, so the upload has a real image file to read.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The gallery picker's answer: the chosen photos. */
    private static void picked(Activity mine, String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) paths.add(photo(name).getAbsolutePath());
        // onActivityResult is protected, hence the reflection; 1011 and the selected_image_list
        // extra are what the screen takes from its gallery picker, here holding the absolute paths
        // of the new files.
        ReflectionHelpers.callInstanceMethod(mine, "onActivityResult", ClassParameter.from(int.class, 1011),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putStringArrayListExtra("selected_image_list", paths)));
    }

    @Test
    public void browsesMyPortfolioByTypeAndPage() throws Exception {
        Activity mine = fromHub(R.id.home_portfolio, MyPortfolioActivity.class);
        assertEquals("My Portfolio", text(mine.getWindow().getDecorView(), R.id.tvTitle));
        // The first page holds four photos.
        RecyclerView photos = grid(mine, R.id.rlPortfolio, 4);
        // the grid's end reached: the second page comes
        ReflectionHelpers.callInstanceMethod(photos, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        // Dragging and then idle is the scroll sequence the list reacts to; setScrollState is not
        // public, so both steps are set by reflection.
        ReflectionHelpers.callInstanceMethod(photos, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // Five once the second page is added to the first.
        grid(mine, R.id.rlPortfolio, 5);

        tab(mine, "Videos");
        RecyclerView videos = grid(mine, R.id.rlPortfolio, 1);
        // The video row shows its duration as text.
        assertEquals("1:15", text(videos.findViewHolderForAdapterPosition(0).itemView, R.id.tvDuration));
        tab(mine, "Docs");
        // The caption arrives after the row, so it is polled, and the row is looked up again on
        // each poll.
        Screens.await(() -> "My resume".equals(text(grid(mine, R.id.rlPortfolio, 1).findViewHolderForAdapterPosition(0).itemView, R.id.tvDocCaption)));
    }

    @Test
    public void uploadsCaptionedPhotosThatThenShow() throws Exception {
        Activity mine = fromHub(R.id.home_portfolio, MyPortfolioActivity.class);
        grid(mine, R.id.rlPortfolio, 4);
        // "+" asks for the camera and storage; Allow opens the chooser at once
        Dialog before = ShadowDialog.getLatestDialog();
        mine.findViewById(R.id.ivplus).performClick();
        // Nothing is shown until the permission request is answered: the latest dialog is still
        // the one from before the tap.
        assertEquals(before, ShadowDialog.getLatestDialog());
        Screens.answerPermissions(mine, true);
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Allowing brings up a new alert that is showing and offers at least one source to choose
        // from.
        assertTrue(chooser != before && chooser.isShowing() && chooser.getListView().getCount() > 0);
        // Dismissed unused: the photos are handed in directly by picked.
        chooser.dismiss();
        picked(mine, "beach.jpg", "forest.jpg");
        // Two picked photos start the editor, with one pager page for each.
        Activity edit = Screens.open(Screens.started(mine));
        assertEquals(EditPortfolioActivity.class, edit.getClass());
        ViewPager pager = edit.findViewById(R.id.viewPager);
        // Both pages must exist before their caption fields are filled.
        Screens.await(() -> pager.getChildCount() == 2);
        ((EditText) pager.getChildAt(0).findViewById(R.id.etCaption)).setText("Beach walk");
        ((EditText) pager.getChildAt(1).findViewById(R.id.etCaption)).setText("Forest path");
        edit.findViewById(R.id.tvDone).performClick();
        Screens.await(() -> "Photo Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The editor's result goes back to My Portfolio before its grid is read again.
        back(mine, edit);

        RecyclerView photos = grid(mine, R.id.rlPortfolio, 4);
        // The first page still holds four, and its first item is one of the two new photos, in
        // either order.
        Screens.await(() -> "Forest path".equals(captionOf(mine, photos, 0)) || "Beach walk".equals(captionOf(mine, photos, 0)));
    }

    /**
     * Used inside await's lambdas, which cannot throw checked exceptions, so failures come out as
     * AssertionError; leaving the detail each time keeps every look separate.
     */
    private static String captionOf(Activity mine, RecyclerView grid, int position) {
        try {
            Activity detail = detail(mine, grid, position);
            Screens.await(() -> !text(detail.getWindow().getDecorView(), R.id.tvCaption).isEmpty());
            String caption = text(detail.getWindow().getDecorView(), R.id.tvCaption);
            Screens.leave(detail);
            return caption;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void uploadChecksShowTheirMessages() throws Exception {
        Activity mine = fromHub(R.id.home_portfolio, MyPortfolioActivity.class);
        grid(mine, R.id.rlPortfolio, 4);
        // Granted up front, so the later tap on "+" goes on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] twenty = new String[20];
        for (int i = 0; i < 20; i++) twenty[i] = "p" + i + ".jpg";
        // Twenty photos fill the selection; the editor start this causes is taken but not opened.
        picked(mine, twenty);
        Screens.started(mine);
        mine.findViewById(R.id.ivplus).performClick();
        // With twenty already chosen, another "+" is refused with the maximum-files message.
        assertEquals(mine.getString(R.string.error_max_files_selected), ShadowToast.getTextOfLatestToast());

        // a document's caption: an empty one is refused, a new one saved on the server
        tab(mine, "Docs");
        // Waits until the document row shows its caption before tapping it.
        Screens.await(() -> grid(mine, R.id.rlPortfolio, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDocCaption).getVisibility() == View.VISIBLE);
        grid(mine, R.id.rlPortfolio, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity edit = Screens.open(Screens.started(mine));
        View row = grid(edit, R.id.rlDocAttach, 1).findViewHolderForAdapterPosition(0).itemView;
        // The pencil on the attached document opens a sheet holding the caption field and an
        // update button.
        row.findViewById(R.id.ivEdit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etText)).setText("");
        sheet.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter caption", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.etText)).setText("Resume 2026");
        sheet.findViewById(R.id.btnUpdate).performClick();
        Screens.await(() -> "Document Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerEditsTheCaptionAndDeletesThePost() throws Exception {
        Activity mine = fromHub(R.id.home_portfolio, MyPortfolioActivity.class);
        RecyclerView photos = grid(mine, R.id.rlPortfolio, 4);
        Activity detail = detail(mine, photos, 0);
        View screen = detail.getWindow().getDecorView();
        // The owner's own first post, with its caption and star count from the server.
        assertEquals("First snow", text(screen, R.id.tvCaption));
        assertEquals("2", text(screen, R.id.tvStarredCount));
        // The delete icon is shown because the post belongs to the signed-in user.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivdelete).getVisibility());

        detail.findViewById(R.id.ivEdit).performClick();
        // For the owner the pencil opens the editor, holding the one photo.
        Activity edit = Screens.open(Screens.started(detail));
        ViewPager pager = edit.findViewById(R.id.viewPager);
        Screens.await(() -> pager.getChildCount() == 1);
        ((EditText) pager.getChildAt(0).findViewById(R.id.etCaption)).setText("Fresh snow");
        edit.findViewById(R.id.tvDone).performClick();
        back(detail, edit);
        // The detail shows the new caption straight from the editor's result, without being
        // reopened.
        assertEquals("Fresh snow", text(screen, R.id.tvCaption));

        detail.findViewById(R.id.ivdelete).performClick();
        // Confirms the delete in the alert that the bin icon raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(mine, detail);
        // The detail finishes with 3001, which My Portfolio gets through back.
        assertEquals(3001, shadowOf(detail).getResultCode());
        RecyclerView after = grid(mine, R.id.rlPortfolio, 3);
        assertEquals("Market day", captionOf(mine, after, 0));
    }

    @Test
    public void starsUnstarsAndSharesAnotherMembersPost() throws Exception {
        Activity starred = fromHub(R.id.home_portfolio_starred, StarredPortfolioActivity.class);
        tab(starred, "Videos");
        RecyclerView videos = grid(starred, R.id.rlPortfolio, 1);
        Activity detail = detail(starred, videos, 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Drum solo", text(screen, R.id.tvCaption));
        // Another member's post, so there is no delete icon.
        assertEquals(View.GONE, detail.findViewById(R.id.ivdelete).getVisibility());
        assertEquals("1", text(screen, R.id.tvStarredCount));

        // On such a post the pencil stars and unstars instead of editing, and the count follows
        // each tap: 1 to 0, then 1, then 0.
        detail.findViewById(R.id.ivEdit).performClick();
        Screens.await(() -> "0".equals(text(screen, R.id.tvStarredCount)));
        detail.findViewById(R.id.ivEdit).performClick();
        Screens.await(() -> "1".equals(text(screen, R.id.tvStarredCount)));
        detail.findViewById(R.id.ivEdit).performClick();
        Screens.await(() -> "0".equals(text(screen, R.id.tvStarredCount)));

        detail.findViewById(R.id.ivShare).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the menu's second item by running its click listener; the link lands on the
        // clipboard as the clip's first item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/obvomex/profile/sam/portfolio/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // its discussion: the post's group, on the forum's chat screen
        detail.findViewById(R.id.ivComment).performClick();
        // The chat is only checked as an intent, not opened.
        Intent chat = Screens.started(detail);
        assertEquals("com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi", chat.getComponent().getClassName());
        // The group is passed as JSON text under group_key, named after the post's caption.
        assertTrue(chat.getStringExtra("group_key").contains("\"name\":\"Drum solo\""));

        // the server holds the unstar: the starred videos are gone
        Activity again = Screens.open(new Intent(detail, StarredPortfolioActivity.class));
        // The empty state appears once the load finds no starred posts.
        Screens.await(() -> again.findViewById(R.id.llNoResult) != null && again.findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE);
        assertEquals("No Photos Starred Yet!", text(again.getWindow().getDecorView(), R.id.tvNoResult));
    }

    /**
     * The explorer's card stack is a RecyclerView, so grid's wait and layout serve it too.
     */
    private static RecyclerView deck(Activity explorer, int count) {
        return grid(explorer, R.id.card_stack_view, count);
    }

    private static String topCaption(Activity explorer) {
        RecyclerView deck = explorer.findViewById(R.id.card_stack_view);
        // The layout manager, not the adapter, knows which card is on top; that card's view is the
        // one read.
        int top = ((com.yuyakaido.android.cardstackview.CardStackLayoutManager) deck.getLayoutManager()).getTopPosition();
        return text(deck.getLayoutManager().findViewByPosition(top), R.id.tvCaption);
    }

    @Test
    public void explorerSwipeRightStarsAndLeftPasses() throws Exception {
        Activity explorer = fromHub(R.id.home_portfolio_explorer, PortfolioExplorerActivity.class);
        deck(explorer, 3);
        assertEquals("Street art", topCaption(explorer));
        // The like button stars the top card, and the next card comes up.
        explorer.findViewById(R.id.iv_like).performClick();
        Screens.await(() -> "City at night".equals(topCaption(explorer)));
        explorer.findViewById(R.id.clDislike).performClick();
        Screens.await(() -> "Mountain pass".equals(topCaption(explorer)));

        // starred and seen cards are not dealt again; the starred one is in the starred photos
        Activity again = Screens.open(new Intent(explorer, PortfolioExplorerActivity.class));
        // Only the card that was neither starred nor passed is dealt, one of the three.
        deck(again, 1);
        assertEquals("Mountain pass", topCaption(again));
        Activity starred = Screens.open(new Intent(explorer, StarredPortfolioActivity.class));
        grid(starred, R.id.rlPortfolio, 1);
    }

    @Test
    public void explorerGatesAGuest() throws Exception {
        Activity home = Screens.signIn("jane@example.com", "secret123");
        // Marks the signed-in user as a guest by setting the session user's field through
        // reflection, without signing in again.
        ReflectionHelpers.setField(AppSession.getInstance().getMainUser(), "guest", true);
        Activity explorer = Screens.click(home, R.id.home_portfolio_explorer);
        deck(explorer, 3);
        // Guests do not get the leaderboard icon.
        assertEquals(View.GONE, explorer.findViewById(R.id.ivleaderboard).getVisibility());
        explorer.findViewById(R.id.iv_like).performClick();
        // A guest's like raises a warning dialog instead of a star.
        assertEquals(explorer.getString(R.string.warning_msg_guest_user), Screens.dialogMessage());

        // nothing was starred: the card comes again
        Activity again = Screens.open(new Intent(explorer, PortfolioExplorerActivity.class));
        deck(again, 3);
    }

    @Test
    public void leaderboardRanksByStarsInThePeriod() throws Exception {
        Screens.freshStart();
        Activity home = Screens.signIn("jane@example.com", "secret123");
        Activity first = Screens.click(home, R.id.home_portfolio_leaderboard);
        // Waits for Daily's first place to load before the screen is recreated.
        Screens.await(() -> "1".equals(text(first.getWindow().getDecorView(), R.id.tvStarredCountRank1)));
        // turned, the screen loads Daily again: its one entry is not shown twice
        first.recreate();
        // recreate replaces the activity, so the new instance is fetched and read from here on.
        Activity board = Screens.current(first);
        View screen = board.getWindow().getDecorView();
        Screens.await(() -> "1".equals(text(screen, R.id.tvStarredCountRank1)));
        assertEquals("Jane Doe", text(screen, R.id.tvUsernameRank1));
        // With one entry, second place shows its not-enough-votes text rather than a copy of the
        // first.
        assertEquals("There are currently\nnot enough votes\nfor 2nd place.", text(screen, R.id.tvUsernameRank2));

        tab(board, "Monthly");
        Screens.await(() -> "2".equals(text(board.getWindow().getDecorView(), R.id.tvStarredCountRank1)));
        // Under Monthly the first place has 2 stars; the list below holds one row, Sam Lee at rank
        // 4.
        RecyclerView rest = grid(board, R.id.rlPortfolio, 1);
        assertEquals("Sam Lee", text(rest.findViewHolderForAdapterPosition(0).itemView, R.id.tvusername));
        assertEquals("4", text(rest.findViewHolderForAdapterPosition(0).itemView, R.id.tvRank));

        // Sam's post from the board, then back home: My Portfolio is the user's own again
        Screens.leave(detail(board, rest, 0));
        Screens.leave(board);
        Activity mine = Screens.click(home, R.id.home_portfolio);
        // Back on My Portfolio after viewing Sam's post, the add button and the owner's delete
        // icon show again, so the screens act for the signed-in user.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ivplus).getVisibility());
        Activity own = detail(mine, grid(mine, R.id.rlPortfolio, 4), 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivdelete).getVisibility());
    }

    @Test
    public void documentViewerOpensTheDocumentLink() throws Exception {
        Activity mine = fromHub(R.id.home_portfolio, MyPortfolioActivity.class);
        grid(mine, R.id.rlPortfolio, 4);
        tab(mine, "Docs");
        RecyclerView docs = grid(mine, R.id.rlPortfolio, 1);
        docs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity edit = Screens.open(Screens.started(mine));
        RecyclerView attached = grid(edit, R.id.rlDocAttach, 1);
        // clLesson is the row's open target; the ivEdit pencil in the same row edits the caption
        // instead.
        attached.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clLesson).performClick();
        Activity viewer = Screens.open(Screens.started(edit));
        assertEquals(PFWebviewActivity.class, viewer.getClass());
        String link = com.obvomex.ObvoMex.Constants.API_HOST_URL + "/s3/u1_resume.pdf";
        // The viewer loads the document through Google's embedded gview page, with the file's link
        // on the API host appended as is.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + link,
                shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
