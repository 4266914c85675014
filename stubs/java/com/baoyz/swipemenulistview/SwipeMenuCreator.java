/*
 * Small replacement for the SwipeMenuListView library (not served by any registry; see README).
 */
package com.baoyz.swipemenulistview;

/**
 * Small replacement for the SwipeMenuListView library (not served on Maven Central):
 * fills the swipe menu of a row view type.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
