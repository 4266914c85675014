/*
 * Small replacement for the SwipeMenuListView library (not served by any registry; see README).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small replacement for the SwipeMenuListView library (not served on Maven Central), with the
 * members the app calls: a ListView that asks its {@link SwipeMenuCreator} for one menu per row
 * view type once both an adapter and a creator are set, and keeps the menu click listener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        createMenus();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        createMenus();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    private void createMenus() {
        ListAdapter adapter = getAdapter();
        if (mMenuCreator == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getViewTypeCount(); i++) {
            mMenuCreator.create(new SwipeMenu());
        }
    }
}
