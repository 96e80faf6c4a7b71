/*
 * Maps a picker's gravity to a slide animation resource; only BOTTOM has one.
 */
package com.quariza.provider.abaseShelf.timewheel;

import android.view.Gravity;

import com.quariza.provider.R;

/**
 * 选取器视图动画工具包
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取动画的资源
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        // Any other gravity returns INVALID (-1), which callers must check before loading an
        // animation.
        final int res;
        switch (gravity) {
            case Gravity.BOTTOM:
                res = isInAnim
                        ? R.anim.slide_in_bottom
                        : R.anim.slide_out_bottom;
                break;
            default:
                res = INVALID;
                break;
        }
        return res;
    }
}
