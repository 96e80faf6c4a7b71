package com.quariza.provider;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Backend;

/**
 * The start command (see README): starts the backend stand-in, launches a screen as Android would (by default
 * the manifest's launcher, StartActivity; else the activity named by -Dscreen=...) under Robolectric with the
 * real manifest and resources, runs its main looper, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Backend backend = new Backend().start(0);
        System.setProperty("quariza.server", "http://127.0.0.1:" + backend.port());
        String screen = System.getProperty("screen", "com.quariza.provider.activitys.StartActivity");
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        print(controller.get());
        try {
            for (int i = 0; i < 30; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            print(controller.get());
        } catch (RuntimeException e) {
            System.out.println("== " + screen + " stopped: " + e);
        } finally {
            backend.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(activity.getWindow().getDecorView());
        android.content.Intent started = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (started != null) System.out.println("== started " + started.getComponent().getClassName());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
