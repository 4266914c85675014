/*
 * Builds one pager page for the file list: a RelativeLayout root holding a FrameLayout with a
 * NonFullStatusControl's view, plus a RecyclerView with a vertical linear layout. getAdapter
 * returns null until initAdapter has built the FileManageAdapter with the given handler, file list
 * and listeners and attached it to the RecyclerView.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.List;

public class FileManagePagerView implements ViewPagerAdapter.IPagerView {
    private IPageControl control;
    private RelativeLayout rootView;
    private FileManageAdapter adapter;
    private NonFullStatusControl statusControl;
    private RecyclerView rv;

    public FileManagePagerView(IPageControl control) {
        this.control = control;
        rootView = new RelativeLayout(control.getContext());

        FrameLayout frameLayout = new FrameLayout(control.getContext());
        rv = new RecyclerView(control.getContext());
        rv.setLayoutManager(new LinearLayoutManager(control.getContext()));
        // The status control is given both the frame it sits in and the list.
        statusControl = new NonFullStatusControl(control, frameLayout, rv);
        frameLayout.addView(statusControl.getRootView());
        rootView.addView(frameLayout);
        // The list is added after the frame, so in the RelativeLayout it is drawn on top of the
        // status view.
        rootView.addView(rv);
    }

    /**
     * Each call replaces the previous adapter, and the old one's selection state goes with it.
     */
    public void initAdapter(Handler handler, List<File> list, RvItemClick.OnRvItemClickListener listener, RvItemClick.OnRvItemLongClickListener longClickListener) {
        adapter = new FileManageAdapter(control.getContext(), handler, list);
        adapter.setItemclickListener(listener);
        adapter.setItemLongclickListener(longClickListener);
        rv.setAdapter(adapter);
    }

    public FileManageAdapter getAdapter() {
        return adapter;
    }

    public NonFullStatusControl getStatusControl() {
        return statusControl;
    }

    @Override
    public RelativeLayout getRootView() {
        return rootView;
    }
}
