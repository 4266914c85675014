/*
 * Handles the security settings page for gesture-pattern lock and fingerprint login, plus a
 * face-login switch whose state comes from the model. start shows each switch; the fingerprint one
 * appears only when hardware is detected, and the face one only when the model's state is above
 * -1. Turning a lock on or off, or resetting it, launches the matching gesture or fingerprint
 * activity, and the stored flags change only when onActivityResult receives a matching request
 * code. Each of the two locks is refused with a toast while the other is open.
 */
package com.quaralia.app.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.model.SecuritySettingModel;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;
import com.quaralia.ui.widget.dialog.DialogUtil;

/**
 * 手势密码和指纹登陆设置
 */
public class SecuritySettingPresenter implements ISecuritySetting.IPresenter {
    private IPageControl control;
    private ISecuritySetting.IView iView;
    private ISecuritySetting.IModel iModel;
    private Dialog dialog;

    public SecuritySettingPresenter(IPageControl control, ISecuritySetting.IView iView) {
        this.control = control;
        this.iView = iView;
        iModel = new SecuritySettingModel();
    }

    @Override
    public void start() {
        iView.showLockpatternSetting(LockPatternUtil.isLockpatternOpen());
        if (FingerPrintUtil.isHardwareDetected()) {
            iView.showLockfingerSetting(FingerPrintUtil.isFingerOpen());
        }
        // A state of 1 shows face login as on and 0 as off; -1 or lower leaves the setting
        // unshown.
        final int faceState = iModel.getFaceLoginState();
        if (faceState > -1) {
            iView.showFaceLoginSetting(faceState == 1);
        }
    }

    @Override
    public void changePwd() {
        ChangePwdActivity.go(control.getContext());
    }

    @Override
    public void setLockfinger() {
        if (LockPatternUtil.isLockpatternOpen()) {
            control.toast(control.getContext().getString(R.string.set_toast_lockpattern_close));
        } else {
            // With no enrolled fingerprints, the user is offered the system settings screen
            // instead of the fingerprint activity.
            if (!FingerPrintUtil.hasEnrolledFingerprints()) {
                DialogUtil.showConfirmDialog(control.getContext(), control.getContext().getString(R.string.prompt), control.getContext().getString(R.string.set_text_lockfinger_remind1), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the general system settings through the
                        // "android.settings.SETTINGS" action.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        control.getContext().startActivity(intent);
                    }
                });
            } else {
                // The fingerprint flag is not changed here; onActivityResult toggles it when
                // RequestCodeSetFinger arrives.
                FingerLoginActivity.setFinger(control.getActivity());
            }
        }
    }

    @Override
    public void setLockpattern(boolean isLockOpen) {
        if (FingerPrintUtil.isFingerOpen()) {
            control.toast(control.getContext().getString(R.string.set_toast_lockfinger_close));
        } else {
            // isLockOpen is the current state: true launches the closing flow, false launches
            // setup.
            if (isLockOpen) {
                goGesture(Constant.RequestCodeCloseGesture);
            } else {
                goGesture(Constant.RequestCodeSetGesture);
            }
        }
    }

    @Override
    public void resetLockpattern() {
        // Reset goes straight to the gesture activity, without the fingerprint check that
        // setLockpattern makes.
        goGesture(Constant.RequestCodeResetGesture);
    }

    /**
     * Only requestCode is checked and output is not read. The fingerprint code flips the stored
     * flag from its current value, so open becomes closed and closed becomes open. The reset code
     * changes no flag.
     */
    @Override
    public void onActivityResult(int requestCode, Intent output) {

        if (requestCode == Constant.RequestCodeSetGesture) {
            LockPatternUtil.setLockpatterOpen();
            iView.showLockpatternSetting(true);
        } else if (requestCode == Constant.RequestCodeCloseGesture) {
            LockPatternUtil.setLockpatterClose();
            iView.showLockpatternSetting(false);
        } else if (requestCode == Constant.RequestCodeSetFinger) {
            if (FingerPrintUtil.isFingerOpen()) {
                FingerPrintUtil.setFingerClose();
                iView.showLockfingerSetting(false);
            } else {
                FingerPrintUtil.setFingerOpen();
                iView.showLockfingerSetting(true);
            }
        }
    }

    /**
     * Maps each request code to its gesture activity and passes the same code on; any other value
     * launches nothing.
     */
    private void goGesture(int type) {
        if (type == Constant.RequestCodeSetGesture) {
            CreateGestureActivity.go(control.getActivity(), type);
        } else if (type == Constant.RequestCodeResetGesture) {
            GestureLoginActivity.resetGesture(control.getActivity(), type);
        } else if (type == Constant.RequestCodeCloseGesture) {
            GestureLoginActivity.closeGesture(control.getActivity(), type);
        }
    }

    @Override
    public void setFaceLogin(boolean isLogin) {
    }
}
