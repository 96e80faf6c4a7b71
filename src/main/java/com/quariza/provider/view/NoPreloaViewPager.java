/*
 * ViewPager subclass that adds nothing beyond its single context-only constructor.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class NoPreloaViewPager extends ViewPager{
    public NoPreloaViewPager(Context context) {
        super(context);
    }
}
