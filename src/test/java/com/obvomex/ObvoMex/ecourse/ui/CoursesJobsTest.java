/*
 * Runs each course journey from a fresh sign-in, against the answers StubServer gives. Tests read
 * screens through the text helpers in Courses, and they move on with next(), which opens the
 * activity the last tap started. The titles, counts and dates asserted here are the ones those
 * answers hold.
 */
package com.obvomex.ObvoMex.ecourse.ui;

import static com.obvomex.ObvoMex.ecourse.ui.Courses.next;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.search;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.shows;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.tap;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.texts;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ecourse.ui.activity.AllAvailableCoursesActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.AllMyCoursesActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.AvailableCourseActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.CongratsActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseLessonActivity;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.activity.GroupDiscussionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course jobs, each from the app's start: sign in, the hub, Courses. */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest {

    /**
     * As a JUnit rule, the server is set up before and torn down after each test.
     */
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void homeShowsCategoriesMyCoursesAndTheNextPage() throws Exception {
        Activity courses = Courses.home();
        assertTrue(texts(courses).containsAll(java.util.Arrays.asList("My Courses", "Poetry Workshop", "Writing", "Photography", "Light and Shadow")));
        assertFalse(texts(courses).contains("Music"));
        RecyclerView categories = courses.findViewById(R.id.rvAvailableCategories);
        // Scrolling towards the last loaded row is what asks for more; the wait passes once the
        // adapter holds 3 categories.
        categories.smoothScrollToPosition(1);
        Screens.await(() -> categories.getAdapter().getItemCount() == 3);
    }

    @Test
    public void categoryListsItsCoursesPagesOnAndSearches() throws Exception {
        Activity category = Courses.category(Courses.home());
        assertEquals(AllAvailableCoursesActivity.class, category.getClass());
        waitFor(category, "Screenwriting");
        RecyclerView list = category.findViewById(R.id.rvCourses);
        // The first page holds 4 courses, so scrolling to index 3, the last, must grow the list to
        // 5.
        assertEquals(4, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(3);
        Screens.await(() -> list.getAdapter().getItemCount() == 5);
        // The list goes back to the top so that its first rows are bound again before their date
        // lines are counted.
        list.scrollToPosition(0);
        Screens.await(() -> texts(list).stream().filter(t -> t.startsWith("Course starts on")).count() >= 3);
        // Every shown start date must read exactly "Course starts on 15 Jan 2024".
        assertTrue(texts(list).stream().filter(t -> t.startsWith("Course starts on")).allMatch("Course starts on 15 Jan 2024"::equals));

        // The query "poetry" still finds "Poetry Workshop", and the list narrows to that one
        // course.
        search(category, "poetry");
        Screens.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(category).contains("Poetry Workshop"));
        search(category, "knitting");
        // A query with no match shows this message instead of rows.
        waitFor(category, "No Course Found Under This Name");

        tap(category, "Music");
        // Tapping the Music chip filters the list to that category.
        waitFor(category, "Songwriting");
        RecyclerView chips = category.findViewById(R.id.rvCoursesCategory);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.tvCategory);
            // The chip's own text is the failure message; a colour filter must be set on the Music
            // chip's background and on no other chip.
            assertEquals(chip.getText().toString(), "Music".equals(chip.getText().toString()), chip.getBackground().getColorFilter() != null);
        }
    }

    @Test
    public void myCoursesByStatusWithSearch() throws Exception {
        Activity courses = Courses.home();
        TextView title = courses.findViewById(R.id.tvMyCourseText);
        assertEquals("My Courses", title.getText().toString());
        // A width above zero and one line mean the title was laid out and did not wrap.
        assertTrue(title.getWidth() > 0 && title.getLineCount() == 1);
        courses.findViewById(R.id.tvSeeAllMyCourseText).performClick();
        Activity mine = next(courses);
        assertEquals(AllMyCoursesActivity.class, mine.getClass());
        waitFor(mine, "Poetry Workshop");
        // The first status tab shows lesson progress; Upcoming and Completed then show start and
        // completion dates.
        assertTrue(shows(mine, "Lessons Complete"));
        mine.findViewById(R.id.tvUpcomingStatus).performClick();
        waitFor(mine, "Songwriting");
        assertTrue(shows(mine, "Course starts on"));
        mine.findViewById(R.id.tvCompletedStatus).performClick();
        waitFor(mine, "Music Theory");
        assertTrue(shows(mine, "Completed on"));
        // Search runs inside the Completed tab, where "poetry" finds nothing even though Poetry
        // Workshop is in the first tab.
        search(mine, "poetry");
        waitFor(mine, "No Course Found Under This Name");
    }

    @Test
    public void freeCourseEnrolsLockedOnesPromptAndDoNot() throws Exception {
        Activity courses = Courses.home();
        tap(courses, "Light and Shadow");
        Activity locked = next(courses);
        assertEquals(AvailableCourseActivity.class, locked.getClass());
        waitFor(locked, "Light and Shadow");
        // For a locked course, Enroll opens DialogActivity instead of enrolling.
        locked.findViewById(R.id.tvEnroll).performClick();
        assertEquals(DialogActivity.class, Screens.started(locked).getComponent().getClassName().equals(DialogActivity.class.getName())
                ? DialogActivity.class : null);

        tap(courses, "Portraits");
        Activity bought = next(courses);
        waitFor(bought, "Portraits");
        bought.findViewById(R.id.tvEnroll).performClick();
        // Idles the main looper for a second so that delayed work has run before the dialog text
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Screens.dialogMessage().contains("sold in the store"));

        Activity category = Courses.category(courses);
        tap(category, "Essay Writing");
        Activity free = next(category);
        waitFor(free, "Essay Writing");
        // A free course enrols on one tap and goes straight on to CongratsActivity.
        free.findViewById(R.id.tvEnroll).performClick();
        Activity congrats = next(free);
        assertEquals(CongratsActivity.class, congrats.getClass());
        assertTrue(texts(congrats).contains("You have successfully enrolled in Essay Writing"));

        courses.findViewById(R.id.tvSeeAllMyCourseText).performClick();
        Activity mine = next(courses);
        // Afterwards, Upcoming lists the new enrolment but neither course whose enrolment was
        // refused.
        mine.findViewById(R.id.tvUpcomingStatus).performClick();
        waitFor(mine, "Essay Writing");
        assertFalse(texts(mine).contains("Light and Shadow"));
        assertFalse(texts(mine).contains("Portraits"));
    }

    /** Opens Storytelling Basics (enrolled, not started) from the my-courses strip and starts it. */
    static Activity startedCourse(Activity courses) throws Exception {
        tap(courses, "Storytelling Basics");
        Activity course = next(courses);
        assertEquals(MyCourseActivity.class, course.getClass());
        // Before it starts, the course shows START COURSE; after btnStartDate is tapped, the
        // progress line appears.
        waitFor(course, "START COURSE");
        course.findViewById(R.id.btnStartDate).performClick();
        Screens.await(() -> shows(course, "Lessons Completed"));
        return course;
    }

    @Test
    public void enrolledCourseStartsShowsProgressOpensLessonsInOrderAndItsGroup() throws Exception {
        Activity course = startedCourse(Courses.home());
        assertTrue(shows(course, "0 of 3 Lessons Completed"));
        assertTrue(texts(course).contains("Characters"));
        assertFalse(texts(course).contains("Draft ideas"));

        // Plot comes after Characters, so opening it first only toasts and starts nothing.
        tap(course, "Plot");
        Screens.await(() -> "Please complete the previous lessons in order to start this lesson".equals(Courses.toast()));

        tap(course, "Characters");
        Activity lesson = next(course);
        assertEquals(MyCourseLessonActivity.class, lesson.getClass());
        waitFor(lesson, "Characters");

        // ivDiscussionBack opens the course's group discussions, which show the group's name.
        course.findViewById(R.id.ivDiscussionBack).performClick();
        Activity group = next(course);
        assertEquals(GroupDiscussionsActivity.class, group.getClass());
        assertTrue(texts(group).contains("Storytelling circle"));
    }
}
