package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人 - 搜索人员（服务端），勾选结果直接记入 {@link ChooseUtil}，返回后由选人界面刷新
 */
public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChoosePersonAdapter.CheckBoxChangeListener {

    private List<Map<String, String>> userList = new ArrayList<>();
    private ChoosePersonAdapter adapter;

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.choose_person_title));
        adapter = new ChoosePersonAdapter(getContext(), userList);
        adapter.setChangeListener(this);
        rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
        rvResult.setAdapter(adapter);
    }

    @Override
    public void onNbSearch(String content) {
        super.onNbSearch(content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("method", "searchContactsWithKeyword");
        param.put("keyword", content);
        param.put("currentpageindex", "1");
        param.put("pagesize", "50");
        PluginRouter.getInstance().route(getContext(), "contact.provider.serverOperation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                List<Map<String, String>> list = new Gson().fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                userList.clear();
                if (list != null) {
                    userList.addAll(list);
                }
                adapter.setKeyword(keyword);
                adapter.notifyDataSetChanged();
                if (userList.isEmpty()) {
                    pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getStatusPage().hideStatus();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
                hideLoading();
                toast(TextUtils.isEmpty(message) ? getString(R.string.toast_data_get_error) : message);
            }
        });
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked, int code) {
        if (isChecked) {
            ChooseUtil.getInstance().addUser(userList.get(position));
        } else {
            ChooseUtil.getInstance().deleteUser(userList.get(position));
        }
        // 单选时选中即返回
        if (isChecked && ChooseUtil.getInstance().singleSelect) {
            finish();
        }
    }

    public static void goActivity(Activity activity) {
        Intent intent = CommonSearchActivity.getIntent("chooseperson", false);
        intent.setClass(activity, ChoosePersonSearchActivity.class);
        activity.startActivity(intent);
    }
}
