/*
 * Robolectric tests of @-mentions in the forum's new-post composer. composer() signs in, opens the
 * forum and then the new-post screen, and returns its text field. Typing an @ and letters there
 * should bring up a SuggestionPopup, which suggestions() waits for before names() reads its rows.
 * popup() always reads the application's latest popup, so a check made after it closes still sees
 * the same window.
 */
package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.widget.socialview.SuggestionPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MentionJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private static EditText composer() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        return Screens.click(forum, R.id.new_post).findViewById(R.id.etDiscussionText);
    }

    /**
     * Robolectric records each PopupWindow shown; this returns the latest one, or null when none
     * has appeared yet.
     */
    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The mention suggestions on screen, once they show. */
    private static RecyclerView suggestions() {
        Screens.await(() -> popup() instanceof SuggestionPopup
                && popup().isShowing());
        RecyclerView list = popup().getContentView()
                .findViewById(com.obvomex.RealLifeRealCrime.R.id.recycler_view);
        // The second wait ensures every adapter item has a laid-out child, because names() reads
        // children rather than adapter items.
        Screens.await(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString());
        }
        return names;
    }

    @Test
    public void typingAnAtAndLettersSuggestsMembersAndChoosingOneInsertsTheMention() throws Exception {
        EditText text = composer();
        text.append("Hi @sa");
        RecyclerView list = suggestions();
        // Both members match "sa": Sandoval by surname and Sam by name and handle. Each row reads
        // as the name, two spaces, then the handle.
        assertEquals(List.of("Eve Sandoval  @eve", "Sam Lee  @sam"), names(list));

        // Child 1 is Sam Lee. Choosing that row replaces the typed "@sa" with the full handle plus
        // a trailing space and puts the cursor at the end.
        list.getChildAt(1).performClick();
        assertEquals("Hi @sam ", text.getText().toString());
        assertEquals(text.length(), text.getSelectionEnd());
        assertFalse(popup().isShowing());
    }

    @Test
    public void suggestionsShowOnlyWhileAnAtNameIsTyped() throws Exception {
        EditText text = composer();
        text.append("Hi sa");
        ShadowLooper.idleMainLooper();
        // popup() is null when no popup has appeared, so text without an @ must produce either no
        // popup or a hidden one.
        assertFalse(popup() != null && popup().isShowing());

        text.append(" @sa");
        assertEquals(List.of("Eve Sandoval  @eve", "Sam Lee  @sam"), names(suggestions()));
        text.append("m");
        // Each poll calls suggestions() again, so the wait lasts until the popup has narrowed to
        // the single match for "sam".
        Screens.await(() -> names(suggestions()).equals(List.of("Sam Lee  @sam")));
        // A space ends the mention being typed, which hides the popup.
        text.append(" ");
        assertFalse(popup().isShowing());
    }
}
