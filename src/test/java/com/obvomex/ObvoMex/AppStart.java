/*
 * Drives the app through Screens from its launcher activity, photographing each screen as it goes.
 * shoot draws an activity's decor view into a PNG under target/screens, prints its visible texts
 * and returns the same activity, so calls nest inline. The shots counter is shared by every shot
 * and numbers the files in the order taken. Each step needs the screen before it to have started
 * something: Screens.started waits for that intent and Screens.open builds the activity. settle
 * runs the main looper for a fixed three seconds so that server replies are drawn before the shot.
 */
package com.obvomex.ObvoMex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its manifest's launcher in Robolectric against the stub server, follows the screens
 * it opens (signing in as the seed's first user where it asks, then each entry of the hub) and writes a PNG of each to target/screens
 * with a line of what it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts the stub server before the test and stops it after, so the screens' requests get an
     * answer.
     */
    @Rule
    public StubServer server = new StubServer();

    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // Read inside out: the launcher is opened and shot as 01, then the intent it starts is
        // opened and shot as 02.
        Activity route = shoot(Screens.open(Screens.started(shoot(Screens.open(Screens.launcher())))));
        Activity form = shoot(Screens.open(Screens.started(route)));
        Screens.type(form, R.id.email, "jane@example.com");
        Screens.type(form, R.id.password, "secret123");
        // The form is shot before the click, so the picture shows the filled fields.
        shoot(form).findViewById(R.id.sign_in).performClick();
        Intent launcher = Screens.started(form);
        // The form starts an intent which, once opened, starts the hub; only this last screen is
        // settled before its shot.
        Activity home = shoot(settle(Screens.open(Screens.started(Screens.open(launcher)))));
        ViewGroup entries = home.findViewById(R.id.home_entries);
        // Only Button children count; each click opens its screen, which is settled, shot and then
        // left, so the next click starts again from the hub.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof Button) {
                Activity screen = settle(Screens.click(home, entries.getChildAt(i).getId()));
                shoot(screen);
                Screens.leave(screen);
            }
        }
    }

    /** Lets the screen load what it asks the server for. */
    private static Activity settle(Activity activity) throws InterruptedException {
        // Three seconds in 100 ms rounds gives about thirty idles of the main looper, whether or
        // not the replies arrive sooner.
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return activity;
    }

    private Activity shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The seventh shot, for example, gets a name starting 07- followed by the activity's
        // simple class name.
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + name + ": " + String.join(" | ", texts));
        // The decor view must already be laid out, since its size becomes the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // An empty field contributes its hint, so a blank form still lists what it asks for.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
