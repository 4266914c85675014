/*
 * Lets the user choose favourite modules and order them. Favourite and other modules are read from
 * ModuleDbUtil into two grids. Tapping a cell moves it to the end of the other list, and the
 * favourite grid has an ItemTouchHelper attached. Finish writes both lists back with new order
 * numbers and returns RESULT_OK, while Cancel returns RESULT_CANCELED without saving. The recover
 * button replaces both lists with a module list stored as JSON in config.
 */
package com.quaralia.app.widget.modulecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleCardManageActivity extends FrmBaseActivity implements IBaseView, RvItemClick.OnRvItemClickListener {
    @BindView(R.id.rv_fav)
    RecyclerView rvFav;
    @BindView(R.id.rv_other)
    RecyclerView rvOther;
    private ModuleCardManageAdapter favAdapter;
    private ModuleCardManageAdapter otherAdapter;
    /**
     * The adapters display these lists directly, so every change to them is followed by
     * notifyDataSetChanged.
     */
    private List<ModuleBean> favModules;
    private List<ModuleBean> otherModules;


    /**
     * JSON used by recover, read from config the first time it is needed.
     */
    private String lastModuleJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_modulemanage_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.module_manage));
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.finish));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        // Column count passed in by goForResult, or 3 when the extra is absent.
        int spanCount = getIntent().getIntExtra("spanCount", 3);
        rvFav.setHasFixedSize(true);
        rvFav.setNestedScrollingEnabled(false);
        rvOther.setHasFixedSize(true);
        rvOther.setNestedScrollingEnabled(false);
        favModules = ModuleDbUtil.getModules("1");
        otherModules = ModuleDbUtil.getModules("0");
        favAdapter = new ModuleCardManageAdapter(pageControl.getContext(), favModules, true);
        favAdapter.setItemclickListener(this);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        rvFav.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvFav.setAdapter(favAdapter);

        otherAdapter = new ModuleCardManageAdapter(pageControl.getContext(), otherModules, false);
        otherAdapter.setItemclickListener(this);
        rvOther.setItemAnimator(new DefaultItemAnimator());
        rvOther.setLayoutManager(new GridLayoutManager(pageControl.getContext(), spanCount));
        rvOther.setAdapter(otherAdapter);
        // Only the favourite grid gets the touch helper, built around favModules, favAdapter and
        // the UP direction flag.
        ModuleCardMovement moveCallBack = new ModuleCardMovement(favModules, new ArrayList(), favAdapter, ItemTouchHelper.UP);
        ItemTouchHelper helper = new ItemTouchHelper(moveCallBack);
        helper.attachToRecyclerView(rvFav);
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        List<ModuleBean> ls = new ArrayList<>();
        // Order numbers count down from the total across both lists, favourites first. For
        // example, 2 favourites and 3 others receive 5 and 4, then 3, 2 and 1, with isFav set to 1
        // or 0 to match each list.
        int orderNum = favModules.size() + otherModules.size();
        for (ModuleBean bean : favModules) {
            bean.isFav = 1;
            bean.orderNum = orderNum;
            ls.add(bean);
            orderNum--;
        }
        for (ModuleBean bean : otherModules) {
            bean.isFav = 0;
            bean.orderNum = orderNum;
            ls.add(bean);
            orderNum--;
        }
        ModuleDbUtil.updateModulesOrder(ls);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.tv_recover)
    public void recover() {
        if (TextUtils.isEmpty(lastModuleJson)) {
            // The config key is the app key followed by the logged-in user's loginid.
            lastModuleJson = FrmDbUtil.getConfigValue(CommonInfo.getInstance().getAppKey() + CommonInfo.getInstance().getUserInfo().optString("loginid"));
        }
        if (!TextUtils.isEmpty(lastModuleJson)) {
            List<ModuleBean> serverList = new Gson().fromJson(lastModuleJson, new TypeToken<ArrayList<ModuleBean>>() {
            }.getType());
            // Every entry from the stored list goes into the favourites, and the other list is
            // left empty.
            favModules.clear();
            otherModules.clear();
            Collections.sort(favModules);
            favModules.addAll(serverList);
            otherAdapter.notifyDataSetChanged();
            favAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The clicked view's tag tells which list the position indexes: true takes the item from
        // favModules and appends it to otherModules, false does the reverse.
        if ((boolean) view.getTag()) {
            ModuleBean bean = favModules.get(position);
            favModules.remove(position);
            otherModules.add(bean);
        } else {
            ModuleBean bean = otherModules.get(position);
            otherModules.remove(position);
            favModules.add(bean);
        }
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    /**
     * Started from a fragment, so the result is delivered to that fragment; action is used as the
     * request code.
     */
    public static void goForResult(Fragment fragment, int action, int spanCount) {
        Intent intent = new Intent(fragment.getContext(), ModuleCardManageActivity.class);
        intent.putExtra("spanCount", spanCount);
        fragment.startActivityForResult(intent, action);
    }
}
