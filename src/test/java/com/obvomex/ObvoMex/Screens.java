package com.obvomex.ObvoMex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the app the way a user does: from the launcher, screen by screen, waiting for the server. */
public class Screens {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();
    /** The action of the system's permission prompt. */
    private static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The manifest's launcher, started as the home screen starts it. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Opens the intent's activity; when it asks another for a result, shows that one and hands its result back. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        CONTROLLERS.put(activity, controller);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        if (asked != null && asked.requestCode >= 0) {
            shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).getNextStartedActivity();
            Activity answering = open(asked.intent);
            play(answering);
            shadowOf(activity).receiveResult(asked.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        }
        return activity;
    }

    /** The address of the last video a screen asked for a result played to its end. */
    public static String played;

    /**
     * Plays the screen's video to its end, as the platform's player does once the server answers with its file:
     * prepared, a second on, completed. A video the server does not serve never plays.
     */
    private static void play(Activity activity) throws Exception {
        if (activity.isFinishing() || !(activity.findViewById(R.id.video_view) instanceof VideoView)) return;
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        if (video.getVideoURIString() == null || !video.getVideoURIString().startsWith("http") || video.getOnCompletionListener() == null) return;
        if (((HttpURLConnection) new URL(video.getVideoURIString()).openConnection()).getResponseCode() != 200) return;
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        video.getOnCompletionListener().onCompletion(player);
        played = video.getVideoURIString();
    }

    /** Leaves the screen as Back does: it pauses, stops and goes. */
    public static void leave(Activity activity) {
        activity.finish();
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** Opens the screen that a click on the view starts. */
    public static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return open(started(activity));
    }

    /** Waits, running the main thread, until the activity starts another; returns its intent. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen the launcher routes to. */
    public static Activity launch() throws Exception {
        return open(started(open(launcher())));
    }

    /** A new process of the app: what the last one held in memory (the portfolio's PrefManager) is gone, and the application starts. */
    public static void freshStart() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager.class, "prefs", null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Signs in through the form the app shows to a user without a session; returns the screen it lands on. */
    public static Activity signIn(String email, String password) throws Exception {
        Activity first = launch();
        Activity form = open(started(first));
        assertEquals(SplashActivity.class, form.getClass());
        type(form, R.id.email, email);
        type(form, R.id.password, password);
        form.findViewById(R.id.sign_in).performClick();
        return open(started(open(started(form))));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen as it stands: the activity, or the one that took its place when it was recreated. */
    public static Activity current(Activity activity) {
        ShadowLooper.idleMainLooper();
        ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user answers the system's permission prompt that the activity opened: Allow grants all it asked for. */
    public static void answerPermissions(Activity activity, boolean allow) {
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the system's prompt is a screen the activity started for a result: the answer closes it
        ShadowActivity.IntentForResult prompt = shadowOf(activity).peekNextStartedActivityForResult();
        if (prompt != null && PROMPT.equals(prompt.intent.getAction())) shadowOf(activity).getNextStartedActivityForResult();
        Intent shown = shadowOf(activity).peekNextStartedActivity();
        if (shown != null && PROMPT.equals(shown.getAction())) shadowOf(activity).getNextStartedActivity();
        if (allow) shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] answers = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(answers, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
    }

    /** The message of the dialog on screen, once one shows; then closes it as its OK button does. */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /** The alert dialog on screen, once one shows. */
    public static AlertDialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
