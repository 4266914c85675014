/*
 * Shows two tabs of groups, the user's own and public ones, in one expandable list, with
 * pull-to-refresh and a create button. The fragment builds its views, then hands control to a
 * GroupPresenter, which calls back into showMyGroup, showPublicGroup, changeTabAnim and
 * stopRefreshing. While the refresh spinner shows, taps on tabs, the create button and list items
 * are ignored. Each tab keeps its own adapter, and the adapters are swapped on the same list view.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.impl.IGroup;
import com.quaralia.app.presenter.GroupPresenter;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.DrawableText;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;
import java.util.Map;

public class GroupFragment extends FrmBaseFragment implements IGroup.IView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.elv)
    ExpandableListView elv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.view_slide)
    View viewSlide;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.tv_public)
    TextView tvPublic;
    @BindView(R.id.ll_create)
    View llCreate;
    @BindView(R.id.tv_create)
    DrawableText tvCreate;

    private IGroup.IPresenter presenter;
    /**
     * Each adapter is built on first show and then reused. publicAdapter stays null until public
     * groups are first shown, and onClick uses that to ask for a load.
     */
    private GroupExpandableAdapter myAdapter, publicAdapter;
    /**
     * Half the screen width: how far the slide indicator moves per tab step.
     */
    private int slideX;

    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout must be set before initView looks up its views. The spinner is turned on
        // before the presenter starts, so input is ignored until stopRefreshing.
        setLayout(R.layout.wpl_group_fragment);
        initView();
        swipeRefreshLayout.setRefreshing(true);
        presenter = new GroupPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        slideX = DeviceUtil.getPhoneWidth(getContext()) / 2;
        // Tab views carry their mode in the tag, 0 for own groups and 1 for public, and onClick
        // reads it back.
        tvMy.setTag(0);
        tvPublic.setTag(1);
        tvCreate.setClickAnimation(true);
        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        tvMy.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        tvCreate.setSaveClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        //没有充满剩余空间的状态页
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_status);
        NonFullStatusControl nb = new NonFullStatusControl(pageControl, frameLayout, elv);
        frameLayout.addView(nb.getRootView());
        pageControl.setStatusPage(nb);
    }

    @Override
    public void onClick(View v) {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // The create button is matched by identity first; any other view is treated as a tab only
        // if its tag is an Integer.
        if (v == tvCreate) {
            presenter.createGroup();
        } else if (v.getTag() instanceof Integer) {
            int mode = (int) v.getTag();
            // Only the first switch to the public tab, before any public data was shown, turns on
            // the spinner and passes update true. A later tap on the public tab passes false.
            boolean update = mode == 1 && publicAdapter == null;
            if (update) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // The create row is visible on tab 0 only.
            llCreate.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            presenter.changeTab(mode, update);
        }
    }

    @Override
    public void onRefresh() {
        presenter.updateData();
    }

    @Override
    public void showMyGroup(@NonNull List<Map<String, String>> parents, @NonNull List<List<Map<String, String>>> children) {
        // Long press is offered only on the own-groups list; showPublicGroup removes the listener.
        elv.setOnItemLongClickListener(this);
        if (myAdapter == null) {
            myAdapter = new GroupExpandableAdapter(getContext(), parents, children, false);
            elv.setAdapter(myAdapter);
        } else {
            // After a tab switch the list may still hold the other adapter, so this one is put
            // back before notifying.
            if (elv.getAdapter() != myAdapter) {
                elv.setAdapter(myAdapter);
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPublicGroup(@NonNull List<Map<String, String>> parents, @NonNull List<List<Map<String, String>>> children) {
        elv.setOnItemLongClickListener(null);
        if (publicAdapter == null) {
            publicAdapter = new GroupExpandableAdapter(getContext(), parents, children, true);
            elv.setAdapter(publicAdapter);
        } else {
            if (elv.getAdapter() != publicAdapter) {
                elv.setAdapter(publicAdapter);
            }
            publicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeTabAnim(int oldMode, int newMode) {
        //重复加载状况过滤
        if (oldMode == newMode) {
            return;
        }
        //执行切换动画
        ViewPropertyAnimator.animate(viewSlide).setDuration(100).translationXBy(slideX * (newMode - oldMode)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvMy.setEnabled(false);
                tvPublic.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvMy.setEnabled(true);
                tvPublic.setEnabled(true);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                tvMy.setEnabled(true);
                tvPublic.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Both tabs are greyed first, then the new mode's tab is coloured blue.
        int textGrey = getResources().getColor(R.color.text_grey);
        int textBlue = getResources().getColor(R.color.text_blue);
        tvMy.setTextColor(textGrey);
        tvPublic.setTextColor(textGrey);
        switch (newMode) {
            case 0:
                swipeRefreshLayout.setEnabled(true);
                tvMy.setTextColor(textBlue);
                break;
            case 1:
                swipeRefreshLayout.setEnabled(true);
                tvPublic.setTextColor(textBlue);
                break;
        }
    }

    @Override
    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long id) {
        if (!swipeRefreshLayout.isRefreshing()) {
            presenter.clickItem(group, child);
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!swipeRefreshLayout.isRefreshing()) {
            // The row view must carry its group and child indexes under tag1 and tag2; the int
            // casts unbox them.
            int group = (int) view.getTag(R.id.tag1);
            int child = (int) view.getTag(R.id.tag2);
            presenter.longClickItem(group, child);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; the request code goes to the presenter
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            presenter.intentResult(requestCode, data);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(firstVisibleItem);
        // Pull to refresh is allowed only at the very top of the list: item 0 visible with its top
        // at 0, or no child laid out yet.
        if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
}
