/*
 * Lets the user pick people from groups. It first loads the group list through the plugin router,
 * then opens a group to load its members. Checking a group row fetches that group's members and
 * adds or removes all of them in ChooseUtil. The adapter displays dataList, which is refilled in
 * place with either the cached groupList or the fetched members; isGroupMemberShow records which
 * one is shown. Back navigation inside a group returns to the cached groups. The shared bottom bar
 * shows the count and allows select-all only inside a group.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NonFullStatusControl;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择人员 - 群组列表页面
 */
public class ChooseGroupActivity extends FrmBaseActivity implements RvItemClick.OnRvItemClickListener, ChoosePersonAdapter.CheckBoxChangeListener, ChooseBottomActionBar.ISelectAll {
    @BindView(R.id.rv)
    RecyclerView rv;

    private ChoosePersonAdapter adapter;
    private ChooseBottomActionBar bottomActionBar;
    private Gson gson;
    /**
     * Launch mode from the "type" extra. A value of 1 makes both requests send type "public"; any
     * other value sends an empty type.
     */
    private int type;
    /**
     * 群组列表
     */
    private List<Map<String, String>> groupList = new ArrayList<>();

    /**
     * 群组人员列表
     */
    private List<Map<String, String>> groupMemberList = new ArrayList<>();

    /**
     * 当前显示的列表，为群组列表或群组人员列表
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    /**
     * 是否已进入某一群组
     */
    private boolean isGroupMemberShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_group_activity);
        setTitle(getString(R.string.choose_person_title));

        initView();
        initData();
    }

    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addOnScrollListener(new PauseRvScrollListListener());

        FrameLayout fl_status = findViewById(R.id.fl_status);
        NonFullStatusControl statusPage = new NonFullStatusControl(pageControl, fl_status, rv);
        View statusView = statusPage.getRootView();
        fl_status.addView(statusView);
        pageControl.setStatusPage(statusPage);

        // Passing this as ISelectAll routes the bar's select-all toggle to onClickSelectAll.
        bottomActionBar = new ChooseBottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);

        pageControl.showWaterMark();
    }

    public void initData() {
        gson = new Gson();
        requestGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first non-empty group list arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Selection may have changed in the order page opened from the bar, so the count is
        // refreshed; passing isGroupMemberShow allows select-all only inside a group.
        bottomActionBar.resetBottomActionBar(isGroupMemberShow);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Only rows the adapter reports as view type 0 open a group. The position indexes
        // groupList, which lines up with dataList only while the group list is shown.
        if (adapter.getItemViewType(position) == 0) {
            requestGroupMemberList(position, 0);
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked, int type) {
        if (adapter.getItemViewType(position) == 0) {
            // Checking a type-0 row fetches its members and adds them all (model 1); unchecking
            // removes them (model 2). Other rows are single people.
            requestGroupMemberList(position, isChecked ? 1 : 2);
        } else {
            bottomActionBar.selectPerson(dataList.get(position), isChecked);
        }
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Inside a group the first back press returns to the group list; only from the list does
        // the activity close.
        if (!goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickSelectAll(boolean selectAll) {
        if (selectAll) {
            // Applies to whatever dataList shows now, which is the member list because select-all
            // is only enabled inside a group.
            ChooseUtil.getInstance().addOusAndUsers(dataList);
        } else {
            ChooseUtil.getInstance().deleteOusAndUsers(dataList);
        }
        bottomActionBar.resetSelectCount();
        adapter.notifyDataSetChanged();
    }

    public boolean goBack() {
        //如果是选人，当前界面时群组人员列表时，则返回显示群组列表界面，否则finish
        if (isGroupMemberShow && adapter != null) {
            // Restores the cached groupList without a new request and disables select-all again.
            dataList.clear();
            dataList.addAll(groupList);
            adapter.notifyDataSetChanged();
            isGroupMemberShow = false;
            pageControl.getStatusPage().hideStatus();
            bottomActionBar.setCanSelectAll(isGroupMemberShow);
            bottomActionBar.showCheckboxAll();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取群组列表
     */
    private void requestGroupList() {
        showLoading();

        Map<String, String> data = new HashMap<>();
        data.put("method", "getGroupList");
        // Type 1 sends "public" and type 0 sends an empty string.
        data.put("type", type == 1 ? "public" : "");

        PluginRouter.getInstance().route(getContext(), "contact.provider.serverOperation", data, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();

                List<Map<String, String>> grouplist = gson.fromJson(data.getAsJsonArray("grouplist"),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                if (grouplist != null) {
                    // Renames the group fields to the unit keys ouname, ouguid and usercount.
                    // ChoosePersonAdapter, built with the "{ouname}" template, can then draw
                    // groups like units.
                    Iterator iterator = grouplist.iterator();
                    while (iterator.hasNext()) {
                        Map group = (Map) iterator.next();
                        if (group.containsKey("groupname")) {
                            group.put("ouname", group.get("groupname"));
                        }
                        if (group.containsKey("objectguid")) {
                            group.put("ouguid", group.get("objectguid"));
                        }
                        if (group.containsKey("addresscount")) {
                            group.put("usercount", group.get("addresscount"));
                        }
                    }
                } else {
                    // A missing or null grouplist becomes an empty list so that the empty status
                    // is shown.
                    grouplist = new ArrayList<>();
                }

                // groupList is the cache that goBack restores. dataList is the very list handed to
                // the adapter, so both are refilled in place rather than replaced.
                groupList.clear();
                groupList.addAll(grouplist);

                dataList.clear();
                dataList.addAll(grouplist);

                if (groupList.isEmpty()) {
                    pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, "暂无分组");
                } else {
                    // The adapter is created once, with unit selection turned off; later loads
                    // only notify it.
                    if (adapter == null) {
                        adapter = new ChoosePersonAdapter(getContext(), dataList, "{ouname}");
                        adapter.setCanOuSelected(false);
                        adapter.setItemclickListener(ChooseGroupActivity.this);
                        adapter.setChangeListener(ChooseGroupActivity.this);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject errorData) {
                hideLoading();
                // Shows the generic status page along with the server's message.
                pageControl.getStatusPage().showStatus(1);
                toast(errorDesc);
            }
        });
    }

    /**
     * 获取群组人员列表
     *
     * @param position 点击的项目索引，用来传递参数获取群组人员列表
     * @param model    0：进入群组，1：选中操作，2：反选操作
     */
    private void requestGroupMemberList(final int position, final int model) {
        showLoading();

        Map<String, String> data = new HashMap<>();
        data.put("method", "getGroupMemberList");
        if (type == 1) {
            data.put("type", "public");
        } else {
            data.put("type", "");
        }
        // Reads groupguid from groupList, not dataList, so the request targets the group at that
        // position of the cached list.
        data.put("groupguid", groupList.get(position).get("groupguid"));

        PluginRouter.getInstance().route(getContext(), "contact.provider.serverOperation", data, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                // A userlist that is absent or not a JSON array yields an empty list.
                List<Map<String, String>> userlist = data.get("userlist") instanceof JsonArray ? gson.fromJson(data.getAsJsonArray("userlist"), (new TypeToken<List<Map<String, String>>>() {
                }).getType()) : new ArrayList();
                Iterator iterator = userlist.iterator();

                while (iterator.hasNext()) {
                    Map user = (Map) iterator.next();
                    // Copies objectname and objectguid into displayname and userguid. Members then
                    // carry the "userguid" key that the bottom bar uses to treat an entry as a
                    // person.
                    if (user.containsKey("objectname")) {
                        user.put("displayname", user.get("objectname"));
                    }

                    if (user.containsKey("objectguid")) {
                        user.put("userguid", user.get("objectguid"));
                    }
                }

                // Model 0 switches the screen into the group: it replaces dataList, shows the
                // empty status when there are no members, and enables select-all.
                if (model == 0) {
                    isGroupMemberShow = true;
                    groupMemberList.clear();
                    groupMemberList.addAll(userlist);
                    dataList.clear();
                    dataList.addAll(userlist);
                    adapter.notifyDataSetChanged();

                    if (groupMemberList.isEmpty()) {
                        pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_member_empty));
                    } else {
                        pageControl.getStatusPage().hideStatus();
                    }
                    //一进入群组人员页面就设置为true
                    bottomActionBar.setCanSelectAll(isGroupMemberShow);
                    bottomActionBar.showCheckboxAll();
                } else if (model == 1) {
                    // Model 1 only refreshes the count. Model 2 uses the full reset, which also
                    // unchecks select-all.
                    ChooseUtil.getInstance().addUsers(userlist);
                    bottomActionBar.resetSelectCount();
                } else if (model == 2) {
                    ChooseUtil.getInstance().deleteUsers(userlist);
                    bottomActionBar.resetBottomActionBar();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject errorData) {
                hideLoading();
                // On failure the displayed list stays as it was.
                toast(errorDesc);
            }
        });
    }

    /**
     * Started for a result, so the caller gets RESULT_OK when confirm succeeds in the bottom bar.
     */
    public static void go(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, ChooseGroupActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }
}
