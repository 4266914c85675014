/*
 * Small replacement for the SwipeMenuListView library (not served by any registry; see README).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * Small replacement for the SwipeMenuListView library (not served on Maven Central):
 * the swipe menu of one row view type, filled by a {@link SwipeMenuCreator}.
 */
public class SwipeMenu {
    private final Context mContext;
    private final int mViewType;

    public SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    public int getViewType() {
        return mViewType;
    }
}
