// Stand-in for the SwipeMenuListView library, called members only.
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
