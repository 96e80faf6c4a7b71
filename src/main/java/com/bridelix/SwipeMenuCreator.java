package com.bridelix;

/**
 * Fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
