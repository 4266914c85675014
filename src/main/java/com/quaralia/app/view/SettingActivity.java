/*
 * Settings page whose rows are built by the presenter. After start, the presenter calls
 * addItemView with the row data, and the view hands that data back together with llContainer so
 * the presenter can fill the container.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISetting;
import com.quaralia.app.presenter.SettingPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.List;
import java.util.Map;

public class SettingActivity extends FrmBaseActivity implements ISetting.IView
{
    private ISetting.IPresenter presenter;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_setting_activity);
        initView();
        presenter = new SettingPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void addItemView(List<List<Map<String, String>>> list) {
        presenter.addItemView(llContainer, list);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.set_title));
    }


    public static void go(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
