/*
 * Drives the bottom bar of the person picker: an edit button that opens the order page, a
 * select-all toggle and a confirm button showing how many items are selected. The selection itself
 * lives in the ChooseUtil singleton. The select methods add or remove entries there and then call
 * resetBottomActionBar, so the count, the edit button and the select-all box follow the shared
 * state. Select-all is reported through the ISelectAll callback. Confirm asks ChooseUtil for all
 * selected users before finishing the activity with RESULT_OK.
 */
package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 选择人员底部选人条
 */
public class ChooseBottomActionBar implements View.OnClickListener {
    public LinearLayout llEdit;
    public DrawableText tvConfirm;
    public LinearLayout llChooseAll;
    public CheckBox cbAll;
    public IPageControl control;
    public View rootView;

    /**
     * Receives select-all toggles. When it is null the checkbox still flips but nothing else
     * happens.
     */
    private ISelectAll choosePerson;

    /**
     * 是否可以全选
     */
    private boolean canSelectAll = true;

    /**
     * 选择人员底部选人条
     *
     * @param pageControl activity必须传入
     * @param rootView    layout根布局
     * @param iSelectAll  全选回调接口传入
     */
    public ChooseBottomActionBar(IPageControl pageControl, View rootView, ISelectAll iSelectAll) {
        control = pageControl;
        this.rootView = rootView;
        choosePerson = iSelectAll;
        initView();
    }

    public void initView() {
        cbAll = rootView.findViewById(R.id.choose_person_all_cb);
        llChooseAll = rootView.findViewById(R.id.ll_chooseall);
        llEdit = rootView.findViewById(R.id.choose_person_edit_ll);
        tvConfirm = rootView.findViewById(R.id.choose_person_confirm_dt);
        tvConfirm.setClickAnimation(true);

        llEdit.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        llChooseAll.setOnClickListener(this);

        // Posted so it runs after layout, when the bar's height is known. That height is added on
        // top of the existing bottom margin of the baseWater view, so each call of initView adds
        // it again.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int height = rootView.getHeight();

                View statusPage = control.findViewById(R.id.baseWater);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusPage.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + height);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == llEdit) {
            ChooseOrderActivity.go(control.getContext());
            return;
        }
        if (v == llChooseAll) {
            // The checkbox is flipped first so the callback gets the new state; an unchecked box
            // reports true.
            cbAll.setChecked(!cbAll.isChecked());
            if (choosePerson != null) {
                choosePerson.onClickSelectAll(cbAll.isChecked());
            }
        }
        if (v == tvConfirm) {
            control.showLoading();
            // Loading stays visible until one of the callbacks runs. On success the activity
            // returns its own launch intent as the result data, with no extras added here.
            ChooseUtil.getInstance().getAllSelectedUser(control.getContext(), new SimpleCallBack<String>() {
                @Override
                public void onResponse(String data) {
                    control.hideLoading();
                    control.getActivity().setResult(Activity.RESULT_OK, control.getActivity().getIntent());
                    control.getActivity().finish();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorDesc, @Nullable JsonObject data) {
                    control.hideLoading();
                    // Falls back to the org_user_data_error string when the server gives no
                    // description.
                    control.toast(TextUtils.isEmpty(errorDesc) ? control.getContext().getString(R.string.org_user_data_error) : errorDesc);
                }
            });
        }
    }

    /**
     * 对选择数据进行选中操作
     *
     * @param data    选中数据
     * @param flag    选中或取消选中
     * @param adapter 列表适配器
     */
    public void selectPersonOrOu(Map<String, String> data, boolean flag, RecyclerView.Adapter adapter) {
        // A map containing "userguid" is handled as a person and anything else as a unit.
        // ChooseGroupActivity copies objectguid into userguid for group members so they match
        // here.
        if (data.containsKey("userguid")) {
            selectPerson(data, flag);
        } else {
            selectOU(data, flag, adapter);
        }
    }

    /**
     * 对人选择数据进行选中操作
     *
     * @param data 选中数据
     * @param flag 选中或取消选中
     */
    public void selectPerson(Map<String, String> data, boolean flag) {
        if (flag) {
            ChooseUtil.getInstance().addUser(data);
        } else {
            ChooseUtil.getInstance().deleteUser(data);
        }

        resetBottomActionBar();
    }

    /**
     * 对单位选择数据进行选中操作
     *
     * @param data    选中数据
     * @param flag    选中或取消选中
     * @param adapter 列表适配器
     */
    public void selectOU(Map<String, String> data, boolean flag, RecyclerView.Adapter adapter) {
        if (flag) {
            ChooseUtil.getInstance().addOu(data);
        } else {
            ChooseUtil.getInstance().deleteOu(data);
        }


        resetBottomActionBar();
    }

    public void setCanSelectAll(boolean flag) {
        canSelectAll = flag;
    }

    /**
     * This form also replaces canSelectAll before refreshing; the no-argument form keeps the
     * current flag.
     */
    public void resetBottomActionBar(boolean canSelectAll) {
        this.canSelectAll = canSelectAll;
        resetSelectCount();
        showCheckboxAll();
    }

    public void resetBottomActionBar() {
        resetSelectCount();
        showCheckboxAll();
    }

    public void resetSelectCount() {
        int allSelectCount = ChooseUtil.getInstance().getAllSelectedCount();
        // With 3 items selected, the confirm text becomes the confirm string followed by "(3)" and
        // the edit button appears. At zero the edit button is gone and the plain string is shown.
        if (allSelectCount > 0) {
            llEdit.setVisibility(View.VISIBLE);
            tvConfirm.setText(control.getContext().getString(R.string.confirm) + "(" + allSelectCount + ")");
        } else {
            llEdit.setVisibility(View.GONE);
            tvConfirm.setText(control.getContext().getString(R.string.confirm));
        }
    }

    public void showCheckboxAll() {
        // Select-all shows only in multi-select mode with canSelectAll set. INVISIBLE rather than
        // GONE keeps its space, so the bar's layout does not shift.
        if (!ChooseUtil.getInstance().singleSelect && canSelectAll) {
            llChooseAll.setVisibility(View.VISIBLE);
        } else {
            llChooseAll.setVisibility(View.INVISIBLE);
        }

        // The box is unchecked on every reset, so after any change it no longer claims that
        // everything is selected.
        cbAll.setChecked(false);
    }

    public interface ISelectAll {
        void onClickSelectAll(boolean selectAll);
    }
}
