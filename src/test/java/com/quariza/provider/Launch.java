package com.quariza.provider;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (see README): starts the backend stand-in, launches a screen as Android would (by default
 * the manifest's launcher, StartActivity; else the activity named by -Dscreen=...) under Robolectric with the
 * real manifest and resources, runs its main looper as the tests do (AppTest.settle), and prints what the screen shows.
 */
public class Launch extends AppTest {
    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "com.quariza.provider.activitys.StartActivity");
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        print(controller.get());
        try {
            settle();
            print(controller.get());
        } catch (RuntimeException e) {
            System.out.println("== " + screen + " stopped: " + e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " shows:");
        for (String text : texts(activity.getWindow().getDecorView()).split("\\|")) {
            if (!text.isEmpty()) System.out.println(text);
        }
        android.content.Intent started = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (started != null) System.out.println("== started " + started.getComponent().getClassName());
    }
}
