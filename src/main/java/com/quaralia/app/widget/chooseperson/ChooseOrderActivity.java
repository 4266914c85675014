/*
 * Shows the units and people selected in ChooseUtil, lets the people be reordered by dragging and
 * lets everything be cleared. Both adapters and the ChooseMovement callback work on ChooseUtil's
 * own lists, so reordering and clearing change the shared selection. The picker pages refresh from
 * that selection in onResume. initLocalData must run before initView because initView attaches the
 * adapters it creates; resetView then decides which sections are visible.
 */
package com.quaralia.app.widget.chooseperson;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.recyclerview.PauseRvScrollListListener;

/**
 * 选择人员 - 机构人员单位拖动排序和删除页面
 */
public class ChooseOrderActivity extends FrmBaseActivity {
    @BindView(R.id.choose_order_ou_rv)
    RecyclerView ouRv;
    @BindView(R.id.choose_order_person_rv)
    RecyclerView selectRv;
    @BindView(R.id.choose_order_ou_ll)
    LinearLayout ouLl;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.remind_line)
    View remindLine;

    private ChooserPersonOrderAdapter adapter;
    private ChooseOrderOuAdapter ouAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_order_activity);
        setTitle(getString(R.string.choose_person_checked));
        initLocalData();
        initView();
    }

    private void initView() {
        // The first right-hand navigation text serves as the clear button handled in onNbRight.
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.clear));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);

        ouRv.setLayoutManager(new LinearLayoutManager(this));
        ouRv.setAdapter(ouAdapter);

        selectRv.addOnScrollListener(new PauseRvScrollListListener());
        selectRv.setHasFixedSize(true);
        selectRv.setNestedScrollingEnabled(false);
        selectRv.setLayoutManager(new LinearLayoutManager(this));
        selectRv.setAdapter(adapter);

        // The drag callback gets the same selectedUserList as the adapter, so each move is written
        // straight into the shared selection.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ChooseMovement(ChooseUtil.getInstance().selectedUserList, adapter));
        itemTouchHelper.attachToRecyclerView(selectRv);
        resetView();
        pageControl.showWaterMark();
    }

    private void initLocalData() {
        adapter = new ChooserPersonOrderAdapter(this, ChooseUtil.getInstance().selectedUserList);
        ouAdapter = new ChooseOrderOuAdapter(this);
    }

    public void resetView() {
        // The unit section is hidden when no units are selected.
        if (ChooseUtil.getInstance().selectedOuList.size() <= 0) {
            ouLl.setVisibility(View.GONE);
        } else {
            ouLl.setVisibility(View.VISIBLE);
        }

        // With units but no people the reminder and its divider are hidden; in every other case
        // they are shown here.
        if (ChooseUtil.getInstance().selectedOuList.size() > 0 && ChooseUtil.getInstance().selectedUserList.size() <= 0) {
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
        } else {
            tvRemind.setVisibility(View.VISIBLE);
            remindLine.setVisibility(View.VISIBLE);
        }

        if (ChooseUtil.getInstance().selectedOuList.size() > 0 || ChooseUtil.getInstance().selectedUserList.size() > 0) {

        } else {
            // When nothing at all is selected, the reminder is hidden and the empty status page is
            // shown instead.
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.choose_person_empty));
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Clearing happens only after confirmation; the null negative listener means cancelling
        // does nothing.
        DialogUtil.showConfirmDialog(this,
                getString(R.string.confirm),
                getString(R.string.choose_person_confrim_clear),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Units are cleared on the list directly and people through clearUserList;
                        // both adapters then redraw from the emptied lists.
                        ChooseUtil.getInstance().selectedOuList.clear();
                        ChooseUtil.getInstance().clearUserList();
                        resetView();
                        adapter.notifyDataSetChanged();
                        ouAdapter.notifyDataSetChanged();
                    }
                }, null);
    }

    /**
     * Started without a result; ChooseBottomActionBar opens it from its edit button.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, ChooseOrderActivity.class);
        context.startActivity(intent);
    }
}
