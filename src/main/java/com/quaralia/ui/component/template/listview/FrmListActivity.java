/*
 * A base list screen that pages data into a SwipeMenuListView through a ListViewDataControl.
 * onCreate builds the views and requests page 1. The data control calls back into refreshAdapter
 * and stopRefreshing when a response arrives. Page number and search key live in the data control
 * and are changed by search, pull-to-refresh and scroll-to-end before each requestData call.
 * Subclasses supply the adapter, the Retrofit call and the element type.
 */
package com.quaralia.ui.component.template.listview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.widget.ListFootLoadView;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class FrmListActivity extends FrmBaseActivity implements IListView, SwipeMenuCreator, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public SwipeMenuListView listView;// 列表
    public FrmSearchBar searchBar;
    public BaseAdapter adapter;
    public IListViewData listViewControl;
    public ListFootLoadView footLoadView;
    public SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must finish
        // before requestData uses listViewControl.
        setLayout(R.layout.frm_list_activity);
        initView();
        initEvent();
        requestData(true);
    }

    /**
     * 初始化当前页面
     */
    public void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.lv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        searchBar = new FrmSearchBar(pageControl);
        footLoadView = new ListFootLoadView(getActivity());
        listViewControl = new ListViewDataControl(pageControl, this);
        adapter = getAdapter();
        if (adapter == null) {
            // Subclasses must return an adapter from getAdapter, or the screen fails to start.
            throw new NullPointerException("adapter in not init");
        }
        if (listViewControl.getListData() != null) {
            // On older ListView versions a footer can only be added before setAdapter. Adding and
            // removing it around setAdapter makes later footer changes in refreshAdapter possible.
            listView.addFooterView(footLoadView);
            listView.setAdapter(adapter);
            listView.removeFooterView(footLoadView);
        }
        listView.setMenuCreator(this);
    }

    /**
     * 设置监听
     */
    public void initEvent() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                onMenuClik(position, menu, index);
                return true;
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops the search key to "" and restarts at page 1. It passes
                // false because the swipe spinner already shows progress.
                listViewControl.setSearchKey("");
                listViewControl.setPageIndex(1);
                requestData(false);
            }
        });
    }

    @Override
    public void showSearchBar() {
        searchBar.showSearch();
    }

    @Override
    public void hideSearchBar() {
        // Hiding the search sets the key to null, which is distinct from the "" used on refresh.
        listViewControl.setSearchKey(null);
        searchBar.hideSearch();
    }

    /**
     * 刷新当前适配器
     */
    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // A loaded count below pageIndex * pageSize means the last page came back short, so
            // there is nothing more to load and the footer is removed. For example, with pageSize
            // 20 and pageIndex 2, 35 items removes the footer and 40 keeps it.
            if (listViewControl.getListData().size() < listViewControl.getPageIndex() * listViewControl.getPageSize()) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
            } else {
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footLoadView);
                }
            }
            // The first response attaches the adapter, and later responses only notify it.
            if (listView.getAdapter() != null) {
                adapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(adapter);
            }
            // Reloading page 1 (search or refresh) scrolls back to the top.
            if (listViewControl.getPageIndex() == 1) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void create(SwipeMenu menu) {
        // setMenuEnable has an empty body here, so no menu items are added unless it is
        // overridden.
        setMenuEnable(true);
    }

    /**
     * 设置侧滑菜单开关
     * @param enable
     */
    @Override
    public void setMenuEnable(boolean enable) {

    }

    /**
     * 设置刷新开关
     * @param enable
     */
    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefreshing() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onNbSearch(String search) {
        // The search text must be non-null. It is trimmed and restarts paging at page 1 with the
        // status page shown.
        listViewControl.setSearchKey(search.trim());
        listViewControl.setPageIndex(1);
        requestData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                // The next page loads only once scrolling stops with the last row visible.
                // getCount includes the footer, so a full page of 20 at pageIndex 1 gives 21 and
                // loads page 2. A short page of 15 has no footer and stops.
                if (view.getLastVisiblePosition() != view.getCount() - 1) {
                    return;
                }
                if (view.getCount() < listViewControl.getPageSize() * listViewControl.getPageIndex()) {
                    return;
                }
                listViewControl.setPageIndex(listViewControl.getPageIndex() + 1);
                requestData(false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 列表每项的点击处理
     * @param view
     * @param position
     */
    public void onListItemClick(View view, int position) {

    }

    /**
     * 列表每项的单击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(view, position);
    }

    /**
     * 列表每项的长按事件
     * @param view
     * @param position
     */
    public void onListItemLongClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemLongClick(view, position);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * 侧滑菜单的点击事件
     * @param position
     * @param menu
     * @param index
     */
    public void onMenuClik(int position, SwipeMenu menu, int index) {
    }

    public void requestData(boolean showStatus) {
        // getCall is invoked for every request, and a Retrofit Call can only be executed once, so
        // it must return a new Call each time.
        listViewControl.handleCallBack(getCall(), getListModelType(), showStatus);
    }

    /**
     * 获取适配器
     * @return
     */
    public abstract BaseAdapter getAdapter();

    /**
     * 列表的请求
     * @return
     */
    public abstract Call<ResponseBody> getCall();

    /**
     * 列表的类型
     * @return
     */
    public abstract Type getListModelType();

}
