/*
 * Wraps a grid RecyclerView in a centred RelativeLayout so it can serve as one page for
 * ViewPagerAdapter. The constructor fixes the column count. initAdapter must run before getAdapter
 * returns anything other than null; it attaches a ModuleCardAdapter over the given list with the
 * click listener.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.util.List;

public class ModuleCardPagerView implements ViewPagerAdapter.IPagerView {
    private ModuleCardAdapter adapter;
    private RecyclerView rv;
    private RelativeLayout rootView;
    private Context context;

    public ModuleCardPagerView(Context context, int spanCount) {
        this.context = context;
        rootView = new RelativeLayout(context);
        rootView.setGravity(Gravity.CENTER);
        rv = new RecyclerView(context);
        // No overscroll glow, and nested scrolling off, so the enclosing scrolling container
        // handles the gestures.
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, spanCount);
        rv.setLayoutManager(mLayoutManager);
        // Full width and wrap-content height, so the root's gravity decides where the grid sits
        // vertically.
        RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rv.setLayoutParams(rvParams);
        rootView.addView(rv);
    }

    public void initAdapter(List<ModuleBean> datas, RvItemClick.OnRvItemClickListener clickListener) {
        // The list is handed over by reference, so later changes need a notify on getAdapter().
        adapter = new ModuleCardAdapter(context, datas);
        adapter.setItemclickListener(clickListener);
        rv.setAdapter(adapter);
    }

    public ModuleCardAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecycleView() {
        return rv;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Replaces the CENTER gravity set in the constructor.
     */
    public void setRootViewGravity(int gravity) {
        rootView.setGravity(gravity);
    }

}
