package com.obvomex.ObvoMex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherActivityTest {

    /** Starts the manifest's launcher, plays its splash through, and returns the screen it routes to. */
    static Intent launchRoute() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        Activity activity = controller.get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        if (splash.getComponent().getClassName().equals(SplashVideo.class.getName())) {
            Activity video = Robolectric.buildActivity(SplashVideo.class, splash).setup().get();
            shadowOf(activity).receiveResult(splash, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
            return shadowOf(activity).getNextStartedActivity();
        }
        return splash;
    }

    @Test
    public void unfinishedProfileRoutesToProfileCompletion() throws Exception {
        assertEquals(ProfileCompletionActivity.class.getName(), launchRoute().getComponent().getClassName());
    }

    @Test
    public void finishedProfileRoutesToHome() throws Exception {
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setProfileUpdate(true);
        assertEquals(HomeActivity.class.getName(), launchRoute().getComponent().getClassName());
    }
}
