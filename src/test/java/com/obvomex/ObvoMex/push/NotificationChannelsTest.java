/*
 * Checks that the application, once started, has created the personal channel at high importance
 * and the general one at default importance; the channel ids come from the application's own
 * getters.
 */
package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;

import com.obvomex.ObvoMex.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start makes the two channels pushes are posted on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void appStartCreatesPersonalAndGeneralChannels() {
        AppDelegate app = AppDelegate.getInstance();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A missing channel makes getNotificationChannel return null, so the test fails with an
        // exception rather than an assertion.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(app.getCHANNEL_ID_PERSONAL()).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(app.getCHANNEL_ID_GENERAL()).getImportance());
    }
}
