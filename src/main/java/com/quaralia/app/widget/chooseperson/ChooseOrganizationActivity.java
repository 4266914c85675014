/*
 * Lets the user browse an organisation tree one level at a time and tick people or departments.
 * The model's parent list is the current path. A horizontal breadcrumb list shows that path, and
 * the vertical list shows the children of the path's last entry. Tapping a department pushes it
 * onto the path; tapping a breadcrumb or pressing back pops entries. Every path change goes
 * through changeDept, which refreshes the breadcrumb, unticks select-all and reloads the children.
 * Ticks and select-all go to the bottom bar and ChooseUtil, whose shared selection is redrawn when
 * the screen resumes.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.model.ContactModel;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构界面，支持选择人员和部门
 */
public class ChooseOrganizationActivity extends FrmBaseActivity implements ChoosePersonAdapter.CheckBoxChangeListener,
        ChooseBottomActionBar.ISelectAll {
    @BindView(R.id.rv_parentou)
    RecyclerView orientationRv;
    @BindView(R.id.rv_list)
    RecyclerView verticalRv;

    private ContactModel model;
    private ParentOuAdapter parentOUAdapter;
    private ChoosePersonAdapter ouAndUserAdapter;
    /**
     * Set in initData so that the first onResume after creation skips the refresh; later resumes
     * redraw.
     */
    private boolean isfirst;
    private ChooseBottomActionBar bottomActionBar;
    //是否从我的部门启动 0否  1是
    private boolean isMyOU = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_organization_activity);
        setTitle(getString(R.string.choose_person_title));
        initView();
        initData();
    }

    public void initView() {
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        // Passes this activity as the ISelectAll listener, so select-all taps arrive in
        // onClickSelectAll.
        bottomActionBar = new ChooseBottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        bottomActionBar.resetBottomActionBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orientationRv.setLayoutManager(layoutManager);
        verticalRv.setLayoutManager(new LinearLayoutManager(this));

        verticalRv.addOnScrollListener(new PauseRvScrollListListener());
        FrameLayout flayout = findViewById(R.id.fl_status);
        // This status page covers verticalRv and is used after each load to show or hide the empty
        // state.
        NonFullStatusControl control = new NonFullStatusControl(pageControl, flayout, verticalRv);
        flayout.addView(control.getRootView());
        pageControl.setStatusPage(control);
        pageControl.showWaterMark();
    }

    public void initData() {
        isfirst = true;
        model = new ContactModel(getContext());
        // Stays empty unless the screen starts from the user's own department, in which case that
        // department's guid is used.
        String ouguid = "";
        isMyOU = TextUtils.equals("1", getIntent().getStringExtra("isMyOU"));
        //若从我的部门进来的，左上角显示部门名称，初始化ou guid name到父集合
        if (isMyOU) {
            ouguid = CommonInfo.getInstance().getUserInfo().optString("ouguid");
            Map<String, String> map = new HashMap<>();
            map.put("ouguid", ouguid);
            map.put("ouname", CommonInfo.getInstance().getUserInfo().optString("ouname"));
            model.getParentOUList().add(map);
        }
        // Both outcomes build or refresh the breadcrumb adapter, so the breadcrumb appears even
        // when this request fails.
        model.requestParentOUList(ouguid, new SimpleCallBack() {
            @Override
            public void onResponse(Object result) {
                updateOUAdapter();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject custom) {
                toast(errorMessage);
                updateOUAdapter();
            }
        });
        // The children request starts right away and uses the last entry the path holds at this
        // moment. With no entry, it passes null and the top level is loaded.
        updateList();
    }

    @Override
    public void onBackPressed() {
        // A path of one entry or none closes the screen. Otherwise, for example, the path [top, A,
        // B] becomes [top, A] and A's children are reloaded.
        if (model.getParentOUList().size() <= 1) {
            //父集合只剩一条数据时直接返回
            super.onBackPressed();
        } else {
            //移除最后一个数据，为点击返回的部门
            model.getParentOUList().remove(model.getParentOUList().size() - 1);
            changeDept();
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked, int code) {
        // The position indexes the model's list, which is the same list the adapter was built
        // with.
        bottomActionBar.selectPersonOrOu(model.getOUAndUserList().get(position), isChecked, ouAndUserAdapter);
    }

    @Override
    public void onNbRight(View v, int id) {
        super.onNbRight(v, id);
        ChoosePersonSearchActivity.goActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from another screen such as search, the shared selection may have
        // changed, so the count and the row ticks are redrawn.
        if (!isfirst) {
            bottomActionBar.resetSelectCount();
            if (ouAndUserAdapter != null) {
                ouAndUserAdapter.notifyDataSetChanged();
            }
        }
        isfirst = false;
    }

    private void updateOUAdapter() {
        if (parentOUAdapter == null) {
            // If the path is still empty when the adapter is first built, a root entry is added.
            // It is the user's own department for my-department mode, or an empty guid with the
            // top-level name otherwise.
            if (model.getParentOUList().isEmpty()) {
                Map<String, String> map = new HashMap<>();
                //若从我的部门进来的，左上角显示部门名称，初始化ou guid name到父集合
                if (isMyOU) {
                    map.put("ouguid", CommonInfo.getInstance().getUserInfo().optString("ouguid"));
                    map.put("ouname", CommonInfo.getInstance().getUserInfo().optString("ouname"));
                } else {
                    map.put("ouguid", "");
                    map.put("ouname", getString(R.string.org_topou));
                }
                model.getParentOUList().add(map);
            }
            // The adapter holds the model's path list itself, so later adds and removes show after
            // notifyDataSetChanged.
            parentOUAdapter = new ParentOuAdapter(getContext(), model.getParentOUList());
            parentOUAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    //点击时计算要移除几个list中的数据，直接移除和当前点击项后续的数据
                    List<Map<String, String>> list = model.getParentOUList();
                    // Keeps every entry up to and including the tapped one. With 4 entries and
                    // position 1, removeCount is 2, which leaves entries 0 and 1.
                    int removeCount = list.size() - position - 1;
                    for (int i = 0; i < removeCount; i++) {
                        list.remove(list.size() - 1);
                    }
                    changeDept();
                }
            });
            orientationRv.setAdapter(parentOUAdapter);
        } else {
            parentOUAdapter.notifyDataSetChanged();
        }
    }

    private void updateOuAndUserAdapter() {
        if (ouAndUserAdapter == null) {
            ouAndUserAdapter = new ChoosePersonAdapter(this, model.getOUAndUserList());
            ouAndUserAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    // Rows without a "userguid" key are treated as departments. A tap on a user
                    // row does nothing here; users are ticked through their checkbox.
                    if (!model.getOUAndUserList().get(position).containsKey("userguid")) {
                        //点击部门时，将点击的部门添加到父部门里，重新加载列表数据
                        model.getParentOUList().add(model.getOUAndUserList().get(position));
                        changeDept();
                    }
                }
            });
            ouAndUserAdapter.setChangeListener(this);
            verticalRv.setAdapter(ouAndUserAdapter);
        } else {
            ouAndUserAdapter.notifyDataSetChanged();
        }
        // Runs after every load, including a failed one, so an empty level always shows the
        // empty-state page.
        if (model.getOUAndUserList().isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getContext().getString(R.string.org_user_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    private void changeDept() {
        // Relies on parentOUAdapter, which updateOUAdapter creates once the parent request has
        // returned.
        parentOUAdapter.notifyDataSetChanged();
        // Scrolls to the newest breadcrumb; with 3 entries this is position 2.
        orientationRv.smoothScrollToPosition(parentOUAdapter.getItemCount() - 1);
        // Select-all applies only to the level on screen, so it is unticked whenever the level
        // changes.
        bottomActionBar.cbAll.setChecked(false);
        updateList();
    }

    private void updateList() {
        showLoading();
        //若存在上个部门数据，则先清空
        if (ouAndUserAdapter != null) {
            model.getOUAndUserList().clear();
            ouAndUserAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = null;
        //若之前没有父部门数据，则传空，代表为顶级
        if (model.getParentOUList() != null && !model.getParentOUList().isEmpty()) {
            map = model.getParentOUList().get(model.getParentOUList().size() - 1);
        }

        model.requestOUAndUserList(map, new SimpleCallBack() {
            @Override
            public void onResponse(Object result) {
                hideLoading();
                updateOuAndUserAdapter();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject custom) {
                hideLoading();
                toast(errorMessage);
                updateOuAndUserAdapter();
            }
        });
    }

    @Override
    public void onClickSelectAll(boolean isSelect) {
        if (isSelect) {
            // Adds or removes every row of the current level to or from the shared selection, then
            // redraws the ticks and the count.
            ChooseUtil.getInstance().addOusAndUsers(model.getOUAndUserList());
        } else {
            ChooseUtil.getInstance().deleteOusAndUsers(model.getOUAndUserList());
        }
        ouAndUserAdapter.notifyDataSetChanged();
        bottomActionBar.resetSelectCount();
    }

    /**
     * isMyOU is passed as the string "1" or "0", and the result comes back to the caller under
     * requestCode.
     */
    public static void go(Activity activity, String isMyOU, int requestCode) {
        Intent intent = new Intent(activity, ChooseOrganizationActivity.class);
        intent.putExtra("isMyOU", isMyOU);
        activity.startActivityForResult(intent, requestCode);
    }
}
