package com.quariza.provider.courier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.AppTest;
import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;

/** The courier home as a test starts it, and its list page. */
public abstract class CourierScreens extends AppTest {
    protected CourierActivity home() {
        return launch(CourierActivity.class);
    }

    /** The order list page (its title bar has the same ids as the home's hidden one). */
    protected static View listPage(CourierActivity home) {
        return home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    protected static String listTitle(CourierActivity home) {
        View title = listPage(home).findViewById(R.id.rl_middle);
        return ((TextView) ((ViewGroup) title).getChildAt(0)).getText().toString();
    }

}
