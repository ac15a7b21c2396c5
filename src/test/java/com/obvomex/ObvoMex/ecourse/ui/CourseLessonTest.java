/*
 * Walks a lesson's steps against the stub server. lesson() reaches the course through Courses.home
 * and CoursesJobsTest.startedCourse, taps the Characters lesson and waits until its quiz step's
 * title loads. Each test then takes one step (article, audio, video, quiz or assignment). Where it
 * checks progress, it calls lesson() again to see the count rise to 1 of 5 and the step's label
 * change to its AGAIN form. The course activity is kept in a field, so within a test only the
 * first lesson() call builds it. served, file and pick take the place of the device's player,
 * storage and file chooser: served asks the server whether a file is served, file creates files of
 * a set size, and pick answers the chooser the app starts.
 */
package com.obvomex.ObvoMex.ecourse.ui;

import static com.obvomex.ObvoMex.ecourse.ui.Courses.next;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.shows;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.tap;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.texts;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ecourse.ui.activity.AssignmentActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.CongratsActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.ECourseVideoPlayerActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.MyCourseLessonActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.QuizQuestionStepActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.QuizResultActivity;
import com.obvomex.ObvoMex.ecourse.ui.activity.ReadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** The steps of a lesson, from the app's start: Courses, the started course, its first lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseLessonTest {

    @Rule
    public StubServer server = new StubServer();

    private Activity course;

    private Activity lesson() throws Exception {
        // JUnit makes a new instance for each test, so this field is null at the start of every
        // test and is set once within it.
        if (course == null) course = CoursesJobsTest.startedCourse(Courses.home());
        tap(course, "Characters");
        Activity lesson = next(course);
        assertEquals(MyCourseLessonActivity.class, lesson.getClass());
        // Waiting for the quiz step's title makes sure the step list has loaded from the server.
        waitFor(lesson, "Check: characters");
        return lesson;
    }

    private static boolean served(String url) {
        // The host prefix is cut off to give the path, so .../media/character.mp3 becomes
        // /media/character.mp3, which is requested with an empty token.
        return StubServer.get(url.substring(Constants.API_HOST_URL.length()), "").startsWith("200");
    }

    private static void waitForToast(String text) {
        Screens.await(() -> text.equals(Courses.toast()));
    }

    @Test
    public void stepsListWithProgressAndAnArticleMarksItselfComplete() throws Exception {
        Activity lesson = lesson();
        assertTrue(texts(lesson).containsAll(java.util.Arrays.asList("Step 1", "Step 5", "Listen: what makes a character",
                "Watch: a scene", "Write a character sketch", "Lesson 1: 0 of 5 Steps Completed")));
        tap(lesson, "Read: wants and needs");
        Activity article = next(lesson);
        assertEquals(ReadingActivity.class, article.getClass());
        waitFor(article, "Read: wants and needs");

        // The article is only opened, yet the reopened lesson counts it as complete and offers to
        // read it again.
        Activity again = lesson();
        Screens.await(() -> shows(again, "1 of 5 Steps Completed"));
        assertTrue(texts(again).contains("READ AGAIN"));
    }

    @Test
    public void audioPlaysInTheBuiltInPlayerAndReportsProgress() throws Exception {
        String audio = Constants.API_HOST_URL + "/media/character.mp3";
        // the platform's player plays the file only when the server serves it
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(audio)) && served(audio)
                ? new ShadowMediaPlayer.MediaInfo(150_000, 0) : null);
        Activity lesson = lesson();
        tap(lesson, "Listen: what makes a character");
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog player = ShadowDialog.getLatestDialog();
        Screens.await(() -> player.findViewById(R.id.ivPlayPause).getVisibility() == android.view.View.VISIBLE);
        // 150,000 ms is 150 seconds, which shows as 2:30.
        assertEquals("2:30", ((android.widget.TextView) player.findViewById(R.id.tvDuration)).getText().toString());
        player.findViewById(R.id.ivPlayPause).performClick();
        // 155 one-second steps run past the clip's 150 seconds, so the player reaches its end.
        for (int second = 0; second < 155; second++) ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Screens.await(() -> true);
        // The pause and a further idle let work posted after completion finish before the dialog
        // is closed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        player.findViewById(R.id.ivCancel).performClick();

        Activity again = lesson();
        Screens.await(() -> shows(again, "1 of 5 Steps Completed"));
        assertTrue(texts(again).contains("LISTEN AGAIN"));
    }

    @Test
    @Config(shadows = ShadowIvsPlayerView.class, instrumentedPackages = "com.amazonaws.ivs.player")
    public void videoPlaysVimeosBestStreamAndReports() throws Exception {
        Activity lesson = lesson();
        tap(lesson, "Watch: a scene");
        Activity video = next(lesson);
        assertEquals(ECourseVideoPlayerActivity.class, video.getClass());
        com.google.android.exoplayer2.ui.PlayerView view = video.findViewById(R.id.exoplayer);
        Screens.await(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null);
        // Of the streams on offer, the player must be given the 720 file from the stub server.
        assertEquals(Constants.API_HOST_URL + "/media/scene-720.mp4",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // the player loads the served file: it learns the clip's length, with no error
        Screens.await(() -> view.getPlayer().getPlayerError() != null || view.getPlayer().getDuration() != com.google.android.exoplayer2.C.TIME_UNSET);
        assertEquals(null, view.getPlayer().getPlayerError());
        assertTrue(view.getPlayer().getDuration() > 0);

        Activity again = lesson();
        Screens.await(() -> shows(again, "1 of 5 Steps Completed"));
        assertTrue(texts(again).contains("WATCH AGAIN"));
    }

    @Test
    public void quizAsksEachQuestionThenShowsTheScore() throws Exception {
        Activity lesson = lesson();
        tap(lesson, "Check: characters");
        Activity quiz = next(lesson);
        assertEquals(QuizQuestionStepActivity.class, quiz.getClass());
        waitFor(quiz, "Question 1/2");
        // Submitting with no option chosen is refused with a toast.
        quiz.findViewById(R.id.tvSubmit).performClick();
        waitForToast("Please choose option to continue");
        tap(quiz, "A want");
        tap(quiz, "NEXT");
        waitFor(quiz, "Question 2/2");
        // The quiz is recreated midway; Screens.current fetches the new activity from its
        // controller, and that activity must still be on question 2.
        quiz.recreate();
        quiz = Screens.current(quiz);
        waitFor(quiz, "Question 2/2");
        tap(quiz, "One that is short");
        tap(quiz, "SUBMIT");
        waitForToast("Quiz Step Completed Successfully");
        Activity congrats = next(quiz);
        assertEquals(CongratsActivity.class, congrats.getClass());
        assertTrue(texts(congrats).contains("You have successfully submitted the Check: characters step"));
        tap(congrats, "VIEW RESULTS");
        Activity result = next(congrats);
        assertEquals(QuizResultActivity.class, result.getClass());
        // With the two answers given, the score shown must be 50.
        assertTrue(shows(result, "Total Score : 50"));
    }

    private static File file(String name, int bytes) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives a file of exactly this many bytes without writing any content.
            out.setLength(bytes);
        }
        return file;
    }

    /** Opens the submit form, picks the file in the chooser the app opens, and returns the form. */
    private static void pick(Activity assignment, Dialog form, File file) {
        // Clicking the form's main area starts a chooser for a result; the chooser is taken off
        // the queue, and its answer is a file URI for the chosen file.
        form.findViewById(R.id.clMain).performClick();
        Intent chooser = shadowOf(assignment).getNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK to the activity that started the chooser, not to the
        // dialog.
        shadowOf(assignment).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Dialog openForm(Activity assignment) {
        // Waits for the upload button to show before clicking it; the form is the dialog that this
        // click opens.
        Screens.await(() -> assignment.findViewById(R.id.btnUpload).getVisibility() == android.view.View.VISIBLE);
        assignment.findViewById(R.id.btnUpload).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void assignmentChecksItsFileAndTextThenSubmitsAndUpdates() throws Exception {
        // Robolectric's MimeTypeMap starts with no mappings, so pdf is registered for the app to
        // recognise the picked files.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Activity lesson = lesson();
        tap(lesson, "Write a character sketch");
        Activity assignment = next(lesson);
        assertEquals(AssignmentActivity.class, assignment.getClass());
        Dialog form = openForm(assignment);

        // An empty description is refused on submit. The picks that follow are refused as soon as
        // they are chosen: a txt file for its extension, and a 2,097,152-byte pdf for being over 1
        // MB.
        form.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Please enter description to submit");
        pick(assignment, form, file("notes.txt", 10));
        waitForToast("This file extension is not allowed");
        pick(assignment, form, file("big.pdf", 2 * 1024 * 1024));
        waitForToast("Please select a file smaller than 1 MB");

        pick(assignment, form, file("sketch.pdf", 2048));
        ((EditText) form.findViewById(R.id.etText)).setText("Mara wants a boat.");
        form.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Assignment Submitted Successfully");
        // A successful submit closes the assignment screen.
        Screens.await(assignment::isFinishing);

        Activity again = lesson();
        Screens.await(() -> shows(again, "1 of 5 Steps Completed"));
        tap(again, "Write a character sketch");
        Activity submitted = next(again);
        // Reopening the step shows the submitted text, and its form now updates the answer rather
        // than submitting a new one.
        waitFor(submitted, "Mara wants a boat.");
        Dialog update = openForm(submitted);
        pick(submitted, update, file("sketch2.pdf", 1024));
        ((EditText) update.findViewById(R.id.etText)).setText("Mara wants a bigger boat.");
        update.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Assignment Updated Successfully");

        Activity last = lesson();
        tap(last, "Write a character sketch");
        // A fresh lesson() shows the updated text from the server.
        waitFor(next(last), "Mara wants a bigger boat.");
    }
}
