/*
 * Drives the app's course screens under Robolectric by what they show. home() signs in through
 * Screens and opens the course home, and category() and next() follow each tap to the screen it
 * starts. texts, find and clickable walk the view tree depth-first and skip any non-VISIBLE view
 * along with its whole subtree. waitFor and search poll through Screens.await, so tests call them
 * before reading lists that fill later. tap joins these: it waits for the text, finds the first
 * TextView that matches it exactly, then climbs its parents until one subtree holds a click
 * listener.
 */
package com.obvomex.ObvoMex.ecourse.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.ecourse.ui.activity.CoursesHomeActivity;

import java.util.ArrayList;
import java.util.List;

/** Walks the course screens as a user does: by what they show and what can be tapped. */
public final class Courses {

    /** Signs in as jane and opens Courses from the hub; waits for the categories. */
    public static Activity home() throws Exception {
        // Screens.started reads the intent the hub's click recorded, and Screens.open turns it
        // into a running activity.
        Activity home = Screens.signIn("jane@example.com", "secret123");
        home.findViewById(R.id.home_courses).performClick();
        Activity courses = Screens.open(Screens.started(home));
        assertEquals(CoursesHomeActivity.class, courses.getClass());
        // This title only appears once the home data has loaded, so callers can read the lists
        // right away.
        waitFor(courses, "Storytelling Basics");
        return courses;
    }

    /** The first category's own list ("See all" of its row), with its first page. */
    static Activity category(Activity courses) throws Exception {
        RecyclerView categories = courses.findViewById(R.id.rvAvailableCategories);
        // Child 0 is the first row laid out, so it is the first category only while the list sits
        // at its top.
        categories.getChildAt(0).findViewById(R.id.tvSeeAllAviCourseText).performClick();
        Activity category = next(courses);
        waitFor(category, "Screenwriting");
        return category;
    }

    /** Every visible text on screen, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Returning before recursing is what hides a GONE or INVISIBLE parent's children too.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Starting from the decor view covers the toolbar and content of this window, but not texts in
     * other windows such as dialogs.
     */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static void waitFor(Activity activity, String text) {
        // The match is on a whole text, unlike shows, which matches a part.
        Screens.await(() -> texts(activity).contains(text));
    }

    static boolean shows(Activity activity, String part) {
        // For example, shows(course, "Lessons Completed") is true for the text "0 of 3 Lessons
        // Completed".
        return texts(activity).stream().anyMatch(t -> t.contains(part));
    }

    /**
     * Returns the first visible TextView, in depth-first order, whose text equals the given one
     * exactly, or null when there is none.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the view itself if it has a listener, otherwise the first such descendant; hidden
     * subtrees are never searched.
     */
    private static View clickable(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what stands for the text: the text itself, or the nearest tappable view of its row or card. */
    public static void tap(Activity activity, String text) {
        waitFor(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null) {
            // Each ancestor's whole subtree is searched, so the first listener found there wins,
            // even when it sits on a sibling of the text.
            View target = clickable(view);
            if (target != null) {
                target.performClick();
                return;
            }
            // The climb ends at the root, whose parent is a ViewParent that is not a View.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** The next screen the activity opens, started. */
    public static Activity next(Activity activity) throws Exception {
        return Screens.open(Screens.started(activity));
    }

    /** Types into the toolbar's search and submits it. */
    static void search(Activity activity, String query) {
        // The toolbar menu can be inflated after the screen starts, so the item is awaited before
        // use.
        Screens.await(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search) != null);
        android.view.MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // Expanding first shows the SearchView, and passing true to setQuery submits the query as
        // well as typing it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Only static helpers, so no instances.
     */
    private Courses() {
    }
}
