/*
 * Shows a message screen with two RecyclerViews, one for module messages and one for IM
 * conversations, plus pull-to-refresh, a search bar and a right-hand menu in the navigation bar.
 * The fragment is a passive view: onActivityCreated sets the layout, wires the widgets, then
 * builds the presenter and starts it, and the presenter pushes data back through refreshCenterMsg,
 * refreshIMMsg and the other view callbacks. Each adapter is created from the first non-null list
 * it receives, and later refreshes only notify it. Clicks, refreshes, EventBus events and activity
 * results are all turned into presenter calls or plugin routes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageAdapter;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the click and long-click listener for both adapters, and each callback
 * tells the lists apart by adapter identity.
 */
public class MainMessageFragment extends FrmBaseFragment implements IMainMessage.IView, IMainMessage.IView.TipsView,
        RvItemClick.OnRvItemClickListener, RvItemClick.OnRvItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_module)
    RecyclerView rvModule;
    @BindView(R.id.rv_im)
    RecyclerView rvIM;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.parting_line)
    View line;

    /**
     * This stays null until onActivityCreated runs, which is why refreshTip checks it before use.
     */
    private IMainMessage.IPresenter presenter;
    private MessageAdapter msgAdapter;
    private MessageAdapter imAdapter;
    /**
     * The field is kept so the click handler can compare the clicked view with its clear icon.
     */
    private FrmSearchBar searchBar;// 搜索组件

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set before initView because initView uses the bound views.
        setLayout(R.layout.wpl_message_fragment);
        // The subscription opened here is closed in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        // The presenter gets the page control and this view; start() begins loading, and the
        // results return through the refresh callbacks.
        presenter = new MainMessagePresenter(pageControl, this);
        presenter.start();
    }

    public static MainMessageFragment newInstance() {
        MainMessageFragment fragment = new MainMessageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initView() {
        pageControl.getNbBar().hideNbBack();
        searchBar = new FrmSearchBar(pageControl);
        searchBar.showSearch();
        searchBar.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is true only when the clear icon was the view clicked.
                SearchActivity.go(getActivity(), v == searchBar.ivClear);
            }
        });
        setTitle(getString(R.string.tab_message));

        swipeRefreshLayout.setOnRefreshListener(this);
        // Both lists keep a fixed size and have nested scrolling turned off.
        rvModule.setHasFixedSize(true);
        rvModule.setNestedScrollingEnabled(false);
        rvIM.setHasFixedSize(true);
        rvIM.setNestedScrollingEnabled(false);


    }

    @Override
    public void refreshCenterMsg(List<Map<String, Object>> msgList) {
        hideLoading();
        stopSwipeRefresh();
        // A null first list leaves the adapter null, so the next call tries again. Once the
        // adapter exists, msgList is ignored and only a notify happens, so new data must already
        // be in the list the adapter holds.
        if (msgAdapter == null) {
            initMsgAdapter(msgList);
        } else {
            msgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshIMMsg(List<Map<String, Object>> msgList) {
        hideLoading();
        stopSwipeRefresh();
        if (imAdapter == null) {
            initIMAdapter(msgList);
        } else {
            imAdapter.notifyDataSetChanged();
        }
        //头像更改以后，可能需要走这个回调，更新头像
        presenter.updateHeadPhoto(false);
    }

    @Override
    public void updateIMHeadPhoto() {
        if (imAdapter != null) {
            imAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter recyAdapter, View view, int position) {
        // Clicks that arrive while the host activity is finishing are dropped.
        if (getActivity().isFinishing()) {
            return;
        }
        // The position is passed on unchanged, and the presenter maps it to its own list.
        if (recyAdapter == msgAdapter) {
            presenter.onMsgItemClick(position);
        } else if (recyAdapter == imAdapter) {
            presenter.onIMItemClick(position);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter recyAdapter, View view, int position) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (recyAdapter == msgAdapter) {
            presenter.onMsgItemLongClick(position);
        } else if (recyAdapter == imAdapter) {
            presenter.onIMItemLongClick(position);
        }
    }

    @Override
    public void onNbRight(View nbBar, int direction) {
        super.onNbRight(nbBar, direction);
        presenter.showPopMenu();
    }

    @Override
    public void refreshTip(Object tips) {
        // Tips reach the host only after the presenter exists and only when the activity
        // implements IMain.IView.
        if (presenter != null && getActivity() instanceof IMain.IView) {
            ((IMain.IView) getActivity()).setTips(this, tips);
        }
    }

    @Override
    public void onRefresh() {
        presenter.onRefresh();
    }

    @Override
    public void showDivide() {
        line.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDivide() {
        line.setVisibility(View.GONE);
    }

    @Override
    public void stopSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // An event of this type is handled here and never forwarded. Only when its "fragment"
        // entry is this same instance does it darken the status bar icons.
        if (4097 == event.type) {
            if (event.data != null && event.data.get("fragment") == this) {
                pageControl.setStatusBarFontIconDark(true);
            }
            return;
        } else {
            presenter.dealReceivedMessage(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, the "resultData" string is sent as "usersjson" with method
        // "goCreaterRoom". A routing failure shows a fixed create-failure toast, and success does
        // nothing here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("resultData");
            Map<String, String> argmap = new HashMap<>();
            argmap.put("method", "goCreaterRoom");
            argmap.put("usersjson", result);
            PluginRouter.getInstance().route(getContext(), "qim.provider.openNewPage", argmap, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject request) {
                    toast(getString(R.string.org_im_create_fail));
                }
            });
        } else if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            // A null or empty scan result is ignored. Otherwise the text is opened as "pageurl",
            // and a failure toasts the router's own message.
            if (!TextUtils.isEmpty(result)) {
                Map<String, String> argmap = new HashMap<>();
                argmap.put("pageurl", result);
                PluginRouter.getInstance().route(getContext(), "ejs.provider.openNewPage", argmap, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject request) {
                        toast(msg);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the presenter to reload IM messages, including the first one after
        // onActivityCreated.
        presenter.updateIMMsg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the EventBus registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    private void initMsgAdapter(List<Map<String, Object>> msgList) {
        if (msgList != null) {
            // Each list gets its layout manager only when its adapter is first built.
            rvModule.setLayoutManager(new LinearLayoutManager(getContext()));
            msgAdapter = new MessageAdapter(getContext(), msgList);
            msgAdapter.setItemclickListener(this);
            msgAdapter.setItemLongclickListener(this);
            rvModule.setAdapter(msgAdapter);
        }
    }

    private void initIMAdapter(List<Map<String, Object>> imList) {
        if (imList != null) {
            // The IM list is shown only once there is a list to display.
            rvIM.setVisibility(View.VISIBLE);
            rvIM.setLayoutManager(new LinearLayoutManager(getContext()));
            imAdapter = new MessageAdapter(getContext(), imList);
            imAdapter.setItemclickListener(this);
            imAdapter.setItemLongclickListener(this);
            rvIM.setAdapter(imAdapter);
            rvIM.setVisibility(View.VISIBLE);
        }
    }
}
