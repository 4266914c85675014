/*
 * Opens a full-screen page for one EJSBean. go puts the bean in the launch intent; onCreate reads
 * it back from saved state or from that intent, adds an EJSFragment to baseContent and starts
 * listening for connectivity changes. Back presses, network changes, permission results and
 * activity results are then routed to that fragment's WebloaderControl. The bean is written to
 * saved state, so a recreated activity shows the same page.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * EJSWebLoader接收一个EJSBean参数, 即可弹出页面
 */
public class EJSWebLoader extends FrmBaseActivity implements FrmBroadcastReceiver.ReceiverAction {

    public EJSBean bean;
    public EJSFragment fragment;
    public FrmBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageControl.getNbBar().hide();
        initEJSBean(savedInstanceState);
        // initEJSBean has already called finish when no bean was found, so nothing is added or
        // registered.
        if (bean == null) {
            return;
        }
        addFragment(R.id.baseContent);
        registerNetChangeReceiver();
    }

    public void initEJSBean(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so after recreation the bean kept in
        // onSaveInstanceState is used.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }

        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    public void addFragment(@IdRes int rightContent){
        fragment = EJSFragment.newInstance(bean);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.add(rightContent, fragment).commit();
    }

    public void registerNetChangeReceiver() {
        // The null check keeps the receiver from being registered twice. onDestroy unregisters it
        // only if it exists, and it is never created when no bean was found.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("bean")) {
            this.bean = (EJSBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    public void onBackPressed() {
        // If the page registered OnClickBack, it handles back; otherwise the control steps back
        // one page. While there is no control yet, the base nav-back handling runs.
        WebloaderControl control = fragment.getWebloaderControl();
        if (control != null) {
            if (control.autoCallbackEvent.isRegist("OnClickBack")) {
                control.autoCallbackEvent.onClickBack();
            } else {
                control.loadLastPage(false);
            }
        } else {
            super.onNbBack();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Network changes reach the page only if it registered OnNetChanged, and they carry the
        // current type under netWorkType.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (fragment == null) {
                return;
            }
            WebloaderControl control = fragment.getWebloaderControl();
            if (control != null && control.autoCallbackEvent.isRegist("OnNetChanged")) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("netWorkType", DeviceUtil.getNetWorkType(context));
                control.autoCallbackEvent.onNetChanged(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.getWebloaderControl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are passed on, because the support library stores a fragment's
        // index in the upper bits of request codes started from a fragment; for example, 0x10003
        // arrives here as 3.
        fragment.getWebloaderControl().onResult(requestCode & 0x0000ffff, resultCode, data);
    }

    public static void go(Context context, EJSBean bean) {
        Intent intent = new Intent(context, EJSWebLoader.class);
        // The bean travels as a Serializable extra under the key that initEJSBean reads.
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * 最简单的调用方式
     */
    public static void go(Context context, String pageUrl){
        EJSBean bean = new EJSBean(pageUrl);
        go(context, bean);
    }
}
