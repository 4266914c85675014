/*
 * Shows a contact browser in a fragment: a horizontal list of parent units above a vertical list
 * that shows either a unit's sub-units and users or recent contacts. A ContactPresenter loads the
 * data and calls back through showOrganization, showRecentContact, refreshParentOUAdapter and
 * stopRefreshing. Item clicks and pull-to-refresh go back to the presenter. While the refresh
 * spinner runs, item clicks are ignored, so only one navigation request is in flight at a time.
 * The fragment registers on the default EventBus when its activity is created and unregisters in
 * onDestroy, reacting to two message types.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;
import com.quaralia.ui.widget.recyclerview.RvItemClick;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends FrmBaseFragment implements IContact.IView, RvItemClick.OnRvItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_parentou)
    RecyclerView orientationRv;
    @BindView(R.id.rv_list)
    RecyclerView verticalRv;
    @BindView(R.id.seq_line)
    View seqLine;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Two adapters share verticalRv; whichever view mode the presenter asks for is swapped into it
     * without rebuilding the other.
     */
    private IContact.IPresenter presenter;
    private ParentOuAdapter parentOUAdapter;
    private OuAndUserAdapter recentUserAdapter;
    private OuAndUserAdapter ouAndUserAdapter;

    /**
     * Ensures that only the first message of type 4098 triggers a full data reload; later ones of
     * that type are ignored.
     */
    private boolean isFirst = true;

    public static ContactFragment newInstance(int type){
        ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        // Stores the fixed pageStyle of -1 and the caller's type in the arguments for the base
        // fragment and presenter to read.
        bundle.putInt("pageStyle",-1);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be in place before initView, which touches swipeRefreshLayout and
        // verticalRv.
        setLayout(R.layout.wpl_contact_fragment);
        EventBus.getDefault().register(this);
        initView();
        // The spinner stays on until the presenter calls stopRefreshing, which also unblocks
        // onItemClick.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new ContactPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        // The status control replaces the list's content area for empty or error states; it is
        // created once and handed to pageControl.
        pageControl.showWaterMark();
        swipeRefreshLayout.setOnRefreshListener(this);
        verticalRv.addOnScrollListener(new PauseRvScrollListListener());
        FrameLayout statusLayout = (FrameLayout) findViewById(R.id.fl_status);
        NonFullStatusControl statusControl = new NonFullStatusControl(pageControl,
                statusLayout, verticalRv);
        statusLayout.addView(statusControl.getRootView());
        pageControl.setStatusPage(statusControl);
    }

    @Override
    public void showOrganization(@NonNull List<Map<String, String>> ous, @NonNull List<Map<String, String>> users) {
        // The users argument is used only when the adapter is first created; later calls just
        // notify the existing adapter, so new rows appear only if its list was changed in place.
        refreshParentOUAdapter(ous);
        if (ouAndUserAdapter == null) {
            ouAndUserAdapter = refreshVerticalAdapter(users);
        } else {
            // Restores this adapter if recent contacts were shown in the meantime.
            if (verticalRv.getAdapter() != ouAndUserAdapter) {
                verticalRv.setAdapter(ouAndUserAdapter);
            }
            ouAndUserAdapter.notifyDataSetChanged();
            // Jumps to the top so a newly opened unit starts at its first row.
            verticalRv.scrollToPosition(0);
        }

    }

    @Override
    public void showRecentContact(@NonNull List<Map<String, String>> users) {
        // Recent contacts have no parent path, so the horizontal list and its separator are
        // hidden.
        orientationRv.setVisibility(View.GONE);
        seqLine.setVisibility(View.GONE);
        if (recentUserAdapter == null) {
            recentUserAdapter = refreshVerticalAdapter(users);
            recentUserAdapter.setItemLongClickListener(new RvItemClick.OnRvItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // Skips the long-press action when the activity is already closing.
                    if (ContactFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }
            });
        } else {
            if (verticalRv.getAdapter() != recentUserAdapter) {
                verticalRv.setAdapter(recentUserAdapter);
            }
            recentUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新parentou
     *
     * @param lou
     */
    @Override
    public void refreshParentOUAdapter(List<Map<String, String>> lou) {

        // A null or empty path hides the horizontal list and separator instead of showing an empty
        // strip.
        if (lou != null && !lou.isEmpty()) {
            orientationRv.setVisibility(View.VISIBLE);
            seqLine.setVisibility(View.VISIBLE);
            if (parentOUAdapter == null) {
                parentOUAdapter = new ParentOuAdapter(getContext(), lou);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                parentOUAdapter.setItemclickListener(this);
                orientationRv.setLayoutManager(layoutManager);
                orientationRv.setAdapter(parentOUAdapter);
            } else {
                parentOUAdapter.notifyDataSetChanged();
                // Scrolls to the last item, the deepest unit in the path, after the path changes.
                orientationRv.smoothScrollToPosition(parentOUAdapter.getItemCount() - 1);
            }
        } else {
            orientationRv.setVisibility(View.GONE);
            seqLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Clicks during loading are dropped so a second navigation cannot overlap one still
        // running.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (adapter == parentOUAdapter) {
            Map<String, String> lou = parentOUAdapter.getItem(position);
            if (lou != null) {
                swipeRefreshLayout.setRefreshing(true);//加载中
                presenter.locate2OU(lou);
            }
        } else {
            OuAndUserAdapter ouAndUserAdapter = (OuAndUserAdapter) adapter;
            Map<String, String> mapItem = ouAndUserAdapter.getItem(position);
            // View type 1 opens the detail screen for that user's userguid; any other type
            // navigates into that unit.
            if (adapter.getItemViewType(position) == 1) {
                ContactDetailActivity.go(getContext(), mapItem.get("userguid"));
            } else if (mapItem != null) {
                swipeRefreshLayout.setRefreshing(true);//加载中
                presenter.locate2OU(mapItem);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent msgEvent) {
        // Type 4098 reloads everything once; the recent-update type from ContactDetailPresenter
        // refreshes only the recent list.
        if (isFirst && 4098 == msgEvent.type) {
            presenter.updateData();
            isFirst = false;
        } else if (ContactDetailPresenter.RecentUpdate == msgEvent.type) {
            presenter.updateRecent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {//SwipeRefreshLayout 下拉刷新
        presenter.updateData();
    }

    private OuAndUserAdapter refreshVerticalAdapter(List<Map<String, String>> lou) {
        OuAndUserAdapter ouAndUserAdapter = new OuAndUserAdapter(getContext(), lou);
        ouAndUserAdapter.setItemClickListener(this);
        // Sets a fresh vertical layout manager each time a new adapter is attached.
        verticalRv.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRv.setAdapter(ouAndUserAdapter);
        return ouAndUserAdapter;
    }

}
