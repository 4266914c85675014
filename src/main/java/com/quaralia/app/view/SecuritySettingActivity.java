/*
 * Account security page: it shows the login id, leads to the password change, and offers pattern
 * lock, fingerprint lock and face login rows that appear only when the presenter asks for them.
 * One onClick handles every row by comparing the clicked view with the stored references and
 * passes the switch states to the presenter. The option views are looked up lazily in the show
 * methods, so their fields stay null until those methods run. OK results from screens opened by
 * the presenter come back through onActivityResult.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.presenter.SecuritySettingPresenter;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

public class SecuritySettingActivity extends FrmBaseActivity implements ISecuritySetting.IView, View.OnClickListener
{
    private ISecuritySetting.IPresenter presenter;
    private RelativeLayout rlPwd, rlResetLockpattern;
    private View lockpatternBtn, lockfingerBtn, faceLoginBtn;
    private SwitchButton tbLockpattern, tbLockfinger, tbFaceLogin;
    private LinearLayout llFaceLogin;
    private LinearLayout llLockfinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_securityset_activity);
        initView();
        presenter = new SecuritySettingPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.set_account_save));
        String loginid = CommonInfo.getInstance().getUserInfo().optString("loginid");
        ((TextView) findViewById(R.id.tv_loginid)).setText(loginid);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rlPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares references; a field that is still null never matches the clicked view, so rows
        // that were never shown are ignored.
        if (view == rlPwd) {
            presenter.changePwd();
        }
        else if (view == rlResetLockpattern) {
            presenter.resetLockpattern();
        }
        else if (view == lockpatternBtn) {
            presenter.setLockpattern(tbLockpattern.isChecked());
        }
        else if (view == lockfingerBtn) {
            presenter.setLockfinger();
        }
        else if (view == faceLoginBtn) {
            presenter.setFaceLogin(tbFaceLogin.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results reach the presenter; cancelled screens are dropped here.
        if (resultCode != RESULT_OK) {
            return;
        }
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void showFaceLoginSetting(boolean isOn) {
        // The container field marks whether the lookups were done, so they run once, while the
        // listener and the switch state are set on every call.
        if (llFaceLogin == null) {
            faceLoginBtn = findViewById(R.id.tb_facelogin_btn);
            llFaceLogin = (LinearLayout) findViewById(R.id.ll_facelogin);
            tbFaceLogin = (SwitchButton) findViewById(R.id.tb_facelogin);
        }
        llFaceLogin.setVisibility(View.VISIBLE);
        faceLoginBtn.setOnClickListener(this);
        tbFaceLogin.setChecked(isOn);
    }

    @Override
    public void showLockfingerSetting(boolean isOn) {
        if (llLockfinger == null) {
            lockfingerBtn = findViewById(R.id.tb_lockfinger_btn);
            llLockfinger = (LinearLayout) findViewById(R.id.ll_lockfinger);
            tbLockfinger = (SwitchButton) findViewById(R.id.tb_lockfinger);
        }
        llLockfinger.setVisibility(View.VISIBLE);
        lockfingerBtn.setOnClickListener(this);
        tbLockfinger.setChecked(isOn);

    }

    @Override
    public void showLockpatternSetting(boolean isOn) {
        // Unlike the other two rows, the listeners are set only once, inside the lookup branch.
        if (rlResetLockpattern == null) {
            lockpatternBtn = findViewById(R.id.tb_lockpattern_btn);
            rlResetLockpattern = (RelativeLayout) findViewById(R.id.rl_resetlockpattern);
            tbLockpattern = (SwitchButton) findViewById(R.id.tb_lockpattern);
            lockpatternBtn.setOnClickListener(this);
            rlResetLockpattern.setOnClickListener(this);
        }
        tbLockpattern.setChecked(isOn);
        // The reset-pattern row shows only while the pattern lock is on.
        rlResetLockpattern.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, SecuritySettingActivity.class));
    }
}
