package com.quariza.provider;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLayoutTest {
    @Test
    public void baseLayoutHoldsTitleBarAndContent() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_base, null);
        View title = root.findViewById(R.id.iv_mainTitle);
        assertTrue(title.findViewById(R.id.rl_titleLeft) instanceof RelativeLayout);
        assertTrue(title.findViewById(R.id.rl_middle) instanceof RelativeLayout);
        assertTrue(title.findViewById(R.id.rl_titleRight) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.ll_content) instanceof LinearLayout);
    }
}
