/*
 * Serves as the entry screen of the person chooser. On start it loads the caller's options from
 * the intent into ChooseUtil, runs ChooseUtil's selected-user check, and fetches recent contacts
 * through the plugin router to list them with checkboxes. Four entries open the organisation
 * screen (whole tree or own department) or the group screen, each with request code 0. When one of
 * those returns RESULT_OK, this screen returns the shared selection at once. Confirm resolves all
 * selected users before returning. The selection lives in ChooseUtil and is cleared on back and on
 * destroy.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人界面
 */
public class ChoosePersonActivity extends FrmBaseActivity implements ChooseBottomActionBar.ISelectAll, View.OnClickListener, ChoosePersonAdapter.CheckBoxChangeListener {
    @BindView(R.id.ll_choose_person_zzjg)
    LinearLayout organizationLl;
    @BindView(R.id.ll_choose_person_wdbm)
    LinearLayout myOuLl;
    @BindView(R.id.ll_choose_person_zdyfz)
    LinearLayout myGroupLl;
    @BindView(R.id.ll_choose_person_ggfz)
    LinearLayout publicGroupLl;
    @BindView(R.id.choose_person_cylxr_ll)
    LinearLayout cyllrLl;
    @BindView(R.id.choose_person_rv)
    RecyclerView recentlyRv;
    @BindView(R.id.choose_person_cylxr_tv)
    TextView cyllrTv;

    /**
     * Created on the first recent-contacts response that has entries, so it stays null when there
     * are none.
     */
    private ChoosePersonAdapter adapter;
    private ChooseBottomActionBar bottomActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_person_activity);
        setTitle(getString(R.string.choose_person_title));
        initView();
        initData();
    }

    private void initView() {
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.img_search_nav_btn);
        getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        recentlyRv.setLayoutManager(new LinearLayoutManager(this));
        recentlyRv.addOnScrollListener(new PauseRvScrollListListener());
        recentlyRv.setItemAnimator(new DefaultItemAnimator());
        bottomActionBar = new ChooseBottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        bottomActionBar.tvConfirm.setOnClickListener(this);
        organizationLl.setOnClickListener(this);
        myOuLl.setOnClickListener(this);
        myGroupLl.setOnClickListener(this);
        publicGroupLl.setOnClickListener(this);
        pageControl.showWaterMark();
    }

    private void initData() {
        // Loads the intent extras set by getIntent into the shared ChooseUtil state before the
        // selected-user check below.
        ChooseUtil.getInstance().initData(getIntent());
        showLoading();
        ChooseUtil.getInstance().checkSelectedUser(getContext(), new SimpleCallBack<String>() {
            @Override
            public void onResponse(String result) {
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject custom) {
                hideLoading();
                toast(errorMessage);
            }
        });
        // Runs alongside the selected-user check and does not use the loading indicator.
        requestRecentContact();
    }

    @Override
    public void onClick(View v) {
        // Every child screen is launched with request code 0, which onActivityResult checks for.
        if (v == organizationLl) {
            //从全部组织进入，默认从顶级部门
            ChooseOrganizationActivity.go(this, "0", 0);
        } else if (v == myOuLl) {
            //从我的部门传值，标题栏左上角直接取我的部门名称
            ChooseOrganizationActivity.go(this, "1", 0);
        } else if (v == publicGroupLl) {
            // The second argument is 1 for the public group entry and 0 for the my-group entry.
            ChooseGroupActivity.go(this, 1, 0);
        } else if (v == myGroupLl) {
            ChooseGroupActivity.go(this, 0, 0);
        } else if (v == bottomActionBar.tvConfirm) {
            showLoading();
            // Confirm first resolves every selected user, then returns the choice. The isFinishing
            // check stops a return from a screen that is already closing.
            ChooseUtil.getInstance().getAllSelectedUser(getContext(), new SimpleCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    hideLoading();
                    if (!isFinishing()) {
                        ChooseUtil.getInstance().returnChoose(getActivity());
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject custom) {
                    hideLoading();
                    // Shows a generic message when the failure carries no text.
                    toast(TextUtils.isEmpty(errorMessage) ? getString(R.string.org_user_data_error) : errorMessage);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked, int code) {
        // Only rows whose view type is 1 are passed to the bottom bar; ticks on other row types
        // are ignored.
        if (adapter.getItemViewType(position) == 1) {
            bottomActionBar.selectPerson(adapter.getItem(position), isChecked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Child screens change the shared selection, so the ticks are redrawn and the bottom bar
        // reset on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        bottomActionBar.resetBottomActionBar(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next use of the chooser starts empty.
        ChooseUtil.getInstance().clearSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 covers every child launch from this screen. Any RESULT_OK means a child already
        // confirmed, so this screen returns too.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                //如果子界面选择返回了结果，则直接返回
                ChooseUtil.getInstance().returnChoose(this);
            }
        }
    }

    /**
     * Left empty on purpose: this screen has no select-all action of its own.
     */
    @Override
    public void onClickSelectAll(boolean isSelect) {
    }

    @Override
    public void onNbBack() {
        //如果已选列表是空的，直接关闭界面即可，不需提示
        if (ChooseUtil.getInstance().isSelectEmpty()) {
            super.onNbBack();
        } else {
            //点返回时，需要清除所有的选项
            ChooseUtil.getInstance().clearSelected();
            finish();
        }
    }

    @Override
    public void onNbRight(View v, int id) {
        super.onNbRight(v, id);
        ChoosePersonSearchActivity.goActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same path as the navigation bar's back button.
        onNbBack();
    }

    private void requestRecentContact() {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getRecentContacts");
        PluginRouter.getInstance().route(getContext(), "contact.provider.localOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Parses the "infolist" array into string maps; a null result is handled the same
                // as an empty list.
                List<Map<String, String>> cyllrList = new Gson().fromJson(result.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (cyllrList != null && !cyllrList.isEmpty()) {
                    cyllrLl.setVisibility(View.VISIBLE);
                    cyllrTv.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new ChoosePersonAdapter(getContext(), cyllrList);
                        adapter.setChangeListener(ChoosePersonActivity.this);
                        recentlyRv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // INVISIBLE hides the header but keeps its space in the layout.
                    cyllrLl.setVisibility(View.INVISIBLE);
                    cyllrTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject custom) {
                toast(errorMessage);
            }
        });
    }

    /**
     * Both go overloads build the same intent and start the screen for a result under requestCode.
     */
    public static void go(Activity activity, boolean isSingleSelect, String selectedUser, String unselectUser, int requestCode) {
        activity.startActivityForResult(getIntent(activity, isSingleSelect, selectedUser, unselectUser), requestCode);
    }

    public static void go(Fragment fragment, boolean isSingleSelect, String selectedUser, String unselectUser, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getContext(), isSingleSelect, selectedUser, unselectUser), requestCode);
    }

    /**
     * Empty strings for the selected or excluded users add no extra at all. singleSelect is always
     * sent, as "1" or "0".
     */
    private static Intent getIntent(Context context, boolean isSingleSelect, String selectedUser, String unselectUser) {
        Intent intent = new Intent(context, ChoosePersonActivity.class);
        if (!TextUtils.isEmpty(selectedUser)) {
            intent.putExtra("selectedUsers", selectedUser);
        }
        if (!TextUtils.isEmpty(unselectUser)) {
            intent.putExtra("unableSelectUsers", unselectUser);
        }
        intent.putExtra("singleSelect", isSingleSelect ? "1" : "0");
        return intent;
    }
}
