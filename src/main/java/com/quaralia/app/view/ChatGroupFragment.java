/*
 * Lists the user's groups and their members or rooms in an expandable list with pull-to-refresh. A
 * ChatGroupPresenter loads the data and calls back showGroupAndRoom and stopRefreshing. The
 * fragment passes refreshes, child clicks and EventBus messages about deleted, created or changed
 * groups to the presenter, so the presenter must be set before any of these run. Pulling is
 * enabled only when the list sits at its very top, and clicks are ignored while a refresh runs.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊页面
 */
public class ChatGroupFragment extends FrmBaseFragment implements IChatGroup.IView, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.elv)
    ExpandableListView elv;
    @BindView(R.id.fl_status)
    FrameLayout flStatus;

    private IChatGroup.IPresenter presenter;
    private ChatGroupExpandableAdapter groupAdapter;

    public static ChatGroupFragment newInstance() {
        ChatGroupFragment fragment = new ChatGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);// 隐藏导航栏
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatgroup_fragment);
        // Registered once per created view, and onDestroyView unregisters, so each register is
        // paired with one unregister.
        EventBus.getDefault().register(this);
        initView();
        // Shows the spinner for the first load; the presenter ends it through stopRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new ChatGroupPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        pageControl.showWaterMark();
        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The status control gets flStatus and the list, its root goes into flStatus, and it is
        // then registered with pageControl as the status page.
        NonFullStatusControl control = new NonFullStatusControl(pageControl, flStatus, elv);
        flStatus.addView(control.getRootView());
        pageControl.setStatusPage(control);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs on a pull; the presenter ends the spinner through stopRefreshing.
        presenter.updateData();
    }

    /**
     * 展示最新的群组列表
     *
     * @param groupList 群组列表
     * @param child     群组中的人/房间列表
     */
    @Override
    public void showGroupAndRoom(@NonNull List<Map<String, String>> groupList, List<List<Map<String, String>>> child) {
        // The adapter is built only from the lists of the first call. Later calls pass their
        // arguments nowhere and only ask the same adapter to redraw, so updated data must reach it
        // through the list objects it was built with.
        if (groupAdapter == null) {
            groupAdapter = new ChatGroupExpandableAdapter(getContext(), groupList, child);
            elv.setAdapter(groupAdapter);
        } else {
            // Re-attaches the adapter if the list is showing a different one.
            if (elv.getExpandableListAdapter() != groupAdapter) {
                elv.setAdapter(groupAdapter);
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        if ((8194 == event.type) || (8195 == event.type)) {// 删除群或会议
            // id is required and read with toString; type is optional and becomes an empty string
            // when absent.
            String id = event.data.get("id").toString();
            String type = event.data.containsKey("type") ? event.data.get("type").toString() : "";
            presenter.onDelete(id, type);
        } else if ((8197 == event.type) || (8198 == event.type)) {// 创建群或会议
            // Anything other than a Map under "info" is ignored, as it is for member changes
            // below.
            if (event.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) event.data.get("info"));
            }
        } else if (8196 == event.type) {// 群成员变化
            if (event.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) event.data.get("info"));
            }
        } else if (8448 == event.type) {// 信令回调
            // A missing action is compared as an empty string, so it never matches.
            if ("com.qim.im.getAllGroupsDone".equals(event.data.get("action") == null ? "" : event.data.get("action").toString())) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    @Override
    public void stopRefreshing() {
        // Ends the spinner started in onActivityCreated or by a pull.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clicks during a refresh are dropped.
        if (!swipeRefreshLayout.isRefreshing()) {
            presenter.clickItem(groupPosition, childPosition);
        }
        // Returning false leaves the click unconsumed for the list's own handling.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes an index among the visible children. Its result matters only when
        // firstVisibleItem is 0, and there index 0 is the first visible row.
        View firstView = view.getChildAt(firstVisibleItem);
        // Pulling is allowed only at the very top: position 0 with its top edge at 0, or no row at
        // all. Example: a first row scrolled 20 pixels up has top -20, so pulling is disabled.
        if (!(firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0))) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
