/*
 * Checks a course sold in the store, reached from the course home. Each of the two Enroll taps,
 * after a second of main-looper idle, must show the same store message and start no activity.
 */
package com.obvomex.ObvoMex.ecourse.ui;

import static com.obvomex.ObvoMex.ecourse.ui.Courses.next;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.tap;
import static com.obvomex.ObvoMex.ecourse.ui.Courses.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A course sold in the store, from the app's start: Play Billing connects, the store sells nothing here, it stays locked. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void storeFindsNoPurchaseAndTheCourseStaysLocked() throws Exception {
        Activity courses = Courses.home();
        tap(courses, "Portraits");
        Activity course = next(courses);
        waitFor(course, "Portraits");
        // A second attempt checks that tapping again after the first dialog still neither enrols
        // nor opens another screen.
        for (int attempt = 0; attempt < 2; attempt++) {
            course.findViewById(R.id.tvEnroll).performClick();
            // Lets delayed main-thread work finish before the dialog text is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("Portraits is sold in the store. Purchases cannot be made in this app yet.", Screens.dialogMessage());
            assertNull(shadowOf(course).getNextStartedActivity());
        }
    }
}
