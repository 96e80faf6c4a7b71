/*
 * Lets the timewheel wheel take this package's string adapter and tell registered listeners about
 * changes. Both a finished scroll (onSelected) and setCurrentItem go through notifyChanged. That
 * method passes the old and new index only when the new one differs from the last index it
 * reported.
 */
package com.quariza.provider.abaseShelf.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The timewheel wheel with this package's text adapter and change listeners. A change is reported
 * when the wheel comes to rest on another item or setCurrentItem moves it.
 */
public class WheelView extends com.quariza.provider.abaseShelf.timewheel.WheelView {

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * The last index reported to listeners. It starts at 0, so landing on item 0 of a fresh wheel
     * reports nothing.
     */
    private int lastItem;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final WheelAdapter adapter) {
        setAdapter(new com.quariza.provider.abaseShelf.timewheel.WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            public String getItem(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int indexOf(String o) {
                // Searches by equals and returns the first matching position, or -1 when the
                // string is absent.
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    if (adapter.getItem(i).equals(o)) {
                        return i;
                    }
                }
                return -1;
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
        // The item the base wheel holds after the call is reported, rather than the index that was
        // requested.
        notifyChanged(getCurrentItem());
    }

    @Override
    protected void onSelected(int index) {
        super.onSelected(index);
        notifyChanged(index);
    }

    private void notifyChanged(int index) {
        if (index == lastItem) {
            return;
        }
        int old = lastItem;
        // lastItem is updated before the listeners run. A listener that moves this wheel again is
        // then compared against the new index, not the old one.
        lastItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }
}
