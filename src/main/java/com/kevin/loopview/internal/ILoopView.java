/*
 * Declares the controls of a looping pager view: starting and stopping automatic paging with an
 * interval and a scroll duration, choosing a layout, and supplying, refreshing or releasing its
 * data as a string, a list of string maps or LoopData.
 */
package com.kevin.loopview.internal;

import java.util.List;
import java.util.Map;

public interface ILoopView {

    public void startAutoLoop();

    public void startAutoLoop(long renewalTime);

    public void stopAutoLoop();

    public void setInterval(long renewalTime);

    public void setScrollDuration(long scrollDuration);

    public void setLoopViewPager(String data);

    public void setLoopLayout(int layout);

    public void setLoopViewPager(List<Map<String, String>> data);

    public void setLoopViewPager(LoopData data);

    public void refreshData(LoopData data);

    public void refreshData(String data);

    public void refreshData(List<Map<String, String>> data);

    public LoopData getLoopData();

    public void releaseResources();
}
