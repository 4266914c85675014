/*
 * Screen for turning the incoming-call popup on or off and for starting a full organization sync.
 * initView loads the stored "1"/"0" flag into isOpen and the switch; the switch listener then
 * saves each real change and calls ComingCallPresenter.listen. Turning it on needs overlay
 * permission: hasPermission sends the user to the system overlay settings, and onActivityResult
 * finishes the enable step or unchecks the switch. The switch can only be flipped once a last-sync
 * time is shown. synOrg asks for confirmation, routes a sync request through PluginRouter and, on
 * success, shows the stored sync time.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.IBaseView;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 来电弹屏设置
 */

public class ComingCallSettingActivity extends FrmBaseActivity implements IBaseView {

    @BindView(R.id.tb)
    SwitchButton tbOpenFile;

    @BindView(R.id.tv_syn_time)
    TextView tvSynTime;

    /**
     * Mirrors the stored setting so the switch listener can ignore callbacks that change nothing,
     * such as onActivityResult's setChecked(false) while isOpen is still false.
     */
    private boolean isOpen;

    private String lastSynTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initView();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.coming_call_title));
        isOpen = TextUtils.equals("1", FrmDbUtil.getConfigValue(FrmConfigKeys.SET_ComingCall()));
        tbOpenFile.setChecked(isOpen);
        tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Returns when the new switch state already matches isOpen, so a programmatic
                // reset neither writes the config nor calls listen again.
                if (isChecked == isOpen) {
                    return;
                }
                if (isChecked) {
                    // Without permission, hasPermission opens the overlay settings and returns
                    // false, so isOpen and the stored value stay unchanged. The switch looks
                    // checked until onActivityResult either saves "1" or unchecks it.
                    if (hasPermission()) {
                        isOpen = true;
                        FrmDbUtil.setConfigValue(FrmConfigKeys.SET_ComingCall(), "1");
                        ComingCallPresenter.listen(ComingCallSettingActivity.this);
                    }
                } else {
                    isOpen = false;
                    FrmDbUtil.setConfigValue(FrmConfigKeys.SET_ComingCall(), "0");
                    ComingCallPresenter.listen(ComingCallSettingActivity.this);
                }
            }
        });

        String time = FrmDbUtil.getConfigValue("key_lastSynTime");
        if (!TextUtils.isEmpty(time)) {
            // The stored text is parsed and formatted back with the same DateFormat_24 pattern, so
            // the label always shows that format.
            lastSynTime = DateUtil.convertDate(DateUtil.convertString2Date(time, DateUtil.DateFormat_24), DateUtil.DateFormat_24);
            tvSynTime.setText(lastSynTime);
        }
    }

    @OnClick(R.id.tb_btn)
    public void clickSwtich() {
        // With an empty sync-time label the tap only shows a prompt toast, so a sync has to
        // succeed before the popup can be toggled.
        if (TextUtils.isEmpty(tvSynTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            tbOpenFile.setChecked(!tbOpenFile.isChecked());
        }
    }

    @OnClick(R.id.rl_syn_org)
    public void synOrg() {
        // The request is sent only after the user confirms. It asks the contact provider's
        // serverOperation for method synOrganization with issynall "1".
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.org_syn_now), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading(getString(R.string.org_issyning));
                Map<String, String> loadMap = new HashMap<>();
                loadMap.put("method", "synOrganization");
                loadMap.put("issynall", "1");
                PluginRouter.getInstance().route(pageControl.getContext(), "contact.provider.serverOperation", loadMap, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject retResponse) {
                        hideLoading();
                        toast(getString(R.string.org_syn_success));
                        // The displayed time is read back from the key_lastSynTime config entry,
                        // not from retResponse.
                        String time = FrmDbUtil.getConfigValue("key_lastSynTime");
                        lastSynTime = DateUtil.convertDate(DateUtil.convertString2Date(time, DateUtil.DateFormat_24), DateUtil.DateFormat_24);
                        tvSynTime.setText(lastSynTime);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorResponse) {
                        hideLoading();
                        // The server's message is shown when present; the generic failure text is
                        // used only when it is null or empty.
                        toast(TextUtils.isEmpty(errorMessage) ? getString(R.string.org_syn_fail) : errorMessage);
                    }
                });
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used in hasPermission. The permission is checked again
        // because resultCode is not examined.
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                isOpen = true;
                FrmDbUtil.setConfigValue(FrmConfigKeys.SET_ComingCall(), "1");
                ComingCallPresenter.listen(this);
            } else {
                // 不允许
                tbOpenFile.setChecked(false);
            }
        }
    }

    public boolean hasPermission() {
        // Before Android M there is no runtime overlay check, so the method returns true without
        // prompting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            } else {
                toast(getString(R.string.coming_call_permission));
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"), 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the screen without extras.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, ComingCallSettingActivity.class);
        context.startActivity(intent);
    }

}
