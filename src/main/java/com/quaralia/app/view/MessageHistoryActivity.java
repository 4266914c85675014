/*
 * Lists the message history for one message type, with pull-to-refresh and paged loading. go
 * starts the screen with typeid and typename extras, and onNewIntent hands any new intent to
 * presenter.initData. Pages come back through refreshListData, which creates the adapter on the
 * first data and keeps a loading footer attached only while more pages exist. Once scrolling stops
 * with that footer as the last visible item, the next page is requested. onResume asks the
 * presenter to update the list, and a successful result for request code 1 clears it. Item clicks
 * and long clicks are passed on by position.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.presenter.MessageHistoryPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.ListFootLoadView;
import com.quaralia.ui.widget.recyclerview.HeaderAndFooterWrapper;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

public class MessageHistoryActivity extends FrmBaseActivity implements IMessageHistory.IView , SwipeRefreshLayout.OnRefreshListener ,
        RvItemClick.OnRvItemClickListener, RvItemClick.OnRvItemLongClickListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    //组合的Adapter
    private HeaderAndFooterWrapper headerAndFooterAdapter;
    //加载更多View
    private ListFootLoadView footLoadView;
    //数据适配器
    private MessageHistoryAdapter adapter;

    private IMessageHistory.IPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_activity);

        initView();
        presenter = new MessageHistoryPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Passes the new intent to the presenter instead of recreating the screen.
        presenter.initData(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从点开的消息返回时查询它的状态，已处理的消息移出列表
        presenter.updateMessage();
    }

    @Override
    public void initView() {

        // Slot 0 of the right-hand navigation texts shows the settings label, and onNbRight reacts
        // to index 0.
        pageControl.getNbBar().getViewHolder().nbRightTvs[0].setText(getContext().getString(R.string.set_title));
        pageControl.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);

        //初始化加载更多View
        footLoadView = new ListFootLoadView(this);
        //下拉刷新控件
        swipeRefreshLayout.setOnRefreshListener(this);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //            当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //                最后一个可见项为加载更多View时加载下一页
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The footer is matched by instance, so the next page is requested only when
                    // the footer itself is on screen and the list is idle. The cast relies on the
                    // LinearLayoutManager that refreshListData installs.
                    if (manager.findViewByPosition(manager.findLastVisibleItemPosition()) == footLoadView) {
                        presenter.getMoreMsgList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        rv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRefresh() {
        // swipeRefresh returns false when it refuses to refresh, for example during a load-more,
        // and the spinner is then stopped at once.
        if (!presenter.swipeRefresh()) {
            //如果当前正在加载更多，则不让下拉刷新
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNbRight(View view, int clickItem) {
        if (clickItem == 0) {
            presenter.onClickNbRight();
        }
    }

    @Override
    public void refreshListData(boolean isRefresh, boolean hasMore, List<Map<String, Object>> data) {
        hideLoading();
        swipeRefreshLayout.setRefreshing(false);
        // When a later page arrives while the footer is still attached, the list scrolls back by
        // the footer's height, e.g. 60 px, to make up for the gap the footer leaves.
        if (!isRefresh && data != null && data.size() > 0 && headerAndFooterAdapter.getFootersCount() > 0) {
            //去掉加载更多后数据往上移去掉footView的高度
            rv.scrollBy(0, -footLoadView.getHeight());
        }
        // The adapter is created once with the first list. After that, the data argument is used
        // only for the empty check, so the adapter keeps showing the list it was first given.
        if (adapter == null && data != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rv.setLayoutManager(layoutManager);
            adapter = new MessageHistoryAdapter(getContext(), data);
            adapter.setItemclickListener(this);
            adapter.setItemLongclickListener(this);
            headerAndFooterAdapter = new HeaderAndFooterWrapper(adapter);
            rv.setAdapter(headerAndFooterAdapter);
        }
        if (headerAndFooterAdapter != null) {
            // At most one footer is added while more pages exist, and it is removed once none
            // remain.
            if (hasMore) {
                if (headerAndFooterAdapter.getFootersCount() <= 0) {
                    headerAndFooterAdapter.addFootView(footLoadView);
                }
            } else {
                headerAndFooterAdapter.removeFootView();
            }
            headerAndFooterAdapter.notifyDataSetChanged();
        }

        // A null or empty list shows the empty-history status page; any data hides it.
        if (data == null || data.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK clears the data, refreshes the list and shows the
        // empty state.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.clearData();
            if (headerAndFooterAdapter != null) {
                headerAndFooterAdapter.notifyDataSetChanged();
            }
            pageControl.getStatusPage().showStatus(R.mipmap.img_data_empty_bg, getContext().getString(R.string.msg_no_history));
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter1, View view, int position) {
        // Clicks arriving while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        presenter.onMsgItemClick(position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        if (isFinishing()) {
            return;
        }
        presenter.onMsgItemLongClick(position);
    }

    /**
     * Starts the history screen for one message type, passing its id and display name as extras.
     */
    public static void go(Context context , String typeid , String typeName){
        Intent intent = new Intent(context , MessageHistoryActivity.class);
        intent.putExtra("typeid" , typeid);
        intent.putExtra("typename" , typeName);
        context.startActivity(intent);
    }
}
