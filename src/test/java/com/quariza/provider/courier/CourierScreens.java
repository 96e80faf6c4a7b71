package com.quariza.provider.courier;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.AppTest;
import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The courier home as a test starts it; each home is destroyed after the test, so its list (an EventBus
 * subscriber) hears no later test's events.
 */
public abstract class CourierScreens extends AppTest {
    private final List<ActivityController<CourierActivity>> homes = new ArrayList<>();

    protected CourierActivity home() {
        ActivityController<CourierActivity> controller = Robolectric.buildActivity(CourierActivity.class).setup();
        homes.add(controller);
        settle();
        // The list's pull-to-refresh header moves and closes at once: animations off, as on a test device.
        PtrFrameLayout ptr = controller.get().findViewById(R.id.ptr_framelayout);
        ptr.setLoadingMinTime(0);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // The first load's header closes after its minimum time (set before this).
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return controller.get();
    }

    /** The order list page (its title bar has the same ids as the home's hidden one). */
    protected static View listPage(CourierActivity home) {
        return home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    protected static String listTitle(CourierActivity home) {
        View title = listPage(home).findViewById(R.id.rl_middle);
        return ((TextView) ((ViewGroup) title).getChildAt(0)).getText().toString();
    }

    @After
    public void destroyHomes() {
        for (ActivityController<CourierActivity> controller : homes) controller.pause().stop().destroy();
    }
}
