// Stand-in for the SwipeMenuListView library, called members only.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown when a list row is swiped, in the order they were added.
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
