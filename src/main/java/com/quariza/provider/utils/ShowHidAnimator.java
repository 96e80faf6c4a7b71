/*
 * Animates a header view and the panel below it between two states. In one, the header is shown
 * with the panel under it; in the other, the header slides off the top and the panel fills the
 * root.
 */
package com.quariza.provider.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 菜单显示/隐藏的动画切换效果
 */

public class ShowHidAnimator {
    public static void onShow(View change_layout, View car_filter, View root_view) {
        change_layout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        // Example: a 1600 px root and a 200 px header put the panel at y 200 with height 1400.
        car_filter.animate().x(0)
                .y(change_layout.getHeight())
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        car_filter.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  root_view.getHeight() - change_layout.getHeight()));
        car_filter.requestLayout();
    }

    public static void onHide(final View change_layout, final View car_filter , final View ll_rootview) {
        // Moves the header 30 px beyond its own height above the top, for example to y -230 for a
        // 200 px header.
        change_layout.animate().x(0)
                .y(-change_layout.getHeight() - 30)
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
        // The panel waits 100 ms so the header starts leaving first; the Handler uses the calling
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                car_filter.animate().x(0)
                        .y(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
                car_filter.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ll_rootview.getHeight()));
                car_filter.requestLayout();
            }
        }, 100);
    }
}
