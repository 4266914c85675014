/*
 * Small replacement for the SwipeMenuListView library (not served by any registry; see README).
 */
package com.baoyz.swipemenulistview;

/**
 * Small replacement for the SwipeMenuListView library (not served on Maven Central):
 * the swipe menu of one row view type, filled by a {@link SwipeMenuCreator}.
 */
public class SwipeMenu {
}
