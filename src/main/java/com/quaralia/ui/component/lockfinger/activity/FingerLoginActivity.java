/*
 * Shows a fingerprint prompt in one of two modes, chosen by the REQUEST_CODE extra. Check mode is
 * the default and is started by go; on success it can open a target activity. Set mode is started
 * by setFinger and reports RESULT_OK or ErrorCode back to the caller. onCreate finds the views and
 * calls init, which starts listening through FingerprintManagerCompat with a CancellationSignal
 * that onResume and onDestroy also use. FingerCallBack handles every outcome and finishes the page
 * or shows a dialog, with isShowDialog keeping the lockout and out-of-attempts dialogs from
 * stacking.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.toast.ToastUtil;

public class FingerLoginActivity extends FrmBaseActivity {
    /**
     * Result code passed to setResult whenever verification ends in failure, so a setFinger caller
     * can tell failure apart from RESULT_OK.
     */
    public static final int ErrorCode = 3; // 指纹验证失败时的返回码
    /**
     * Intent extra keys: TARGET_ACTIVITY_CLASS holds the fully qualified class name to open after
     * a successful check, and REQUEST_CODE selects the mode.
     */
    private static final String TARGET_ACTIVITY_CLASS = "mainClassName";
    private static final String REQUEST_CODE = "requestCode";
    private TextView messageTv;
    private FingerprintManagerCompat manager;
    private CancellationSignal mCancellationSignal;
    private String mainClassName;
    private TextView changeuserBtn;
    /**
     * Remaining failed matches. init sets it to 5 and onAuthenticationFailed counts it down.
     */
    private int errorTimes;
    private int actionCode;
    /**
     * Set when a lockout or out-of-attempts dialog is shown and never cleared, so every later
     * error callback is ignored for the rest of this activity's life.
     */
    private boolean isShowDialog = false;

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_finger_login_activity);
        pageControl.getNbBar().hide();
        changeuserBtn = (TextView) findViewById(R.id.changeuserBtn);
        changeuserBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching user asks for confirmation first; confirming calls quitLogin, and
                // cancelling leaves the prompt as it is.
                DialogUtil.showConfirmDialog(getActivity(), getString(R.string.gesture_changge_user),
                        getString(R.string.gesture_confirm_changge_user), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.getApplication().quitLogin(getContext());

                            }
                        }, null);
            }
        });
        messageTv = (TextView) findViewById(R.id.messageTv);
        // init has to run after both views are found, because it sets the button's visibility and
        // starts callbacks that write to messageTv.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the signal made by init still exists, so authenticate is not called
        // a second time. The signal is null only after a check-mode error cleared it, and then a
        // fresh one restarts listening.
        if (mCancellationSignal == null) {
            mCancellationSignal = new CancellationSignal();
            manager.authenticate(null, 0, mCancellationSignal, new FingerCallBack(), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the sensor listener so no callback reaches the destroyed activity.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public void init() {
        mainClassName = getIntent().getStringExtra(TARGET_ACTIVITY_CLASS);
        // A missing REQUEST_CODE extra means check mode, as when the page is launched through go.
        actionCode = getIntent().getIntExtra(REQUEST_CODE, Constant.RequestCodeCheckFinger);
        // The change-user button appears only in check mode; INVISIBLE keeps its layout space in
        // set mode.
        if (actionCode != Constant.RequestCodeCheckFinger) {
            changeuserBtn.setVisibility(View.INVISIBLE);
        } else
            changeuserBtn.setVisibility(View.VISIBLE);

        if (mCancellationSignal == null) {
            //创建一个CancellationSignal
            mCancellationSignal = new CancellationSignal();
        }
        // 设置回调方法 和 CancellationSignal对象
        manager = FingerprintManagerCompat.from(this);
        // manager is assigned here, before onResume can use it. The null crypto object means
        // success only proves that an enrolled finger matched; no key is unlocked.
        manager.authenticate(null, 0, mCancellationSignal, new FingerCallBack(), null);
        // Five failures are allowed: for example, the fifth call to onAuthenticationFailed takes
        // errorTimes from 1 to 0 and triggers the exhausted branch.
        setErrorMaxTimes(5);
    }

    public void setErrorMaxTimes(int count) {
        this.errorTimes = count;
    }

    @SuppressLint("MissingPermission")
    private void vibrator() {
        // 获取系统震动服务
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//震动200毫秒
        // A 200 ms buzz gives feedback for each failed match.
        vib.vibrate(200);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In check mode Back opens the home screen instead of closing the page, so the lock stays
        // in place underneath. In set mode Back takes the default path, and the caller gets
        // neither ErrorCode nor RESULT_OK from this page.
        if (actionCode == Constant.RequestCodeCheckFinger) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 验证时按返回键回到桌面
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                pageControl.getActivity().startActivity(i);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class FingerCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        //当出现错误的时候回调此函数，比如多次尝试都失败了的时候 errString是错误信息
        //该回调里处理，错误码和错误信息即可。
        @Override
        public void onAuthenticationError(int errMsgId, final CharSequence errString) {

            // Errors are skipped once the activity is finishing or a blocking dialog is up, so one
            // error cannot stack dialogs or finish the page twice.
            if (!isFinishing() && !isShowDialog) {
                // 7 is the platform's lockout error. In set mode every other error closes the page
                // with ErrorCode at once; in check mode it is only shown.
                if (errMsgId == 7) {
                    isShowDialog = true;
                    // In check mode the lockout dialog offers two exits: confirm returns ErrorCode
                    // and finishes, while the second button logs the user out through quitLogin.
                    if (actionCode == Constant.RequestCodeCheckFinger) {
                        // code 为7的时候，代表重试次数太多，应退出登陆重新输入账号密码
                        DialogUtil.showConfirmDialog(getContext(), getString(R.string.prompt), errString.toString(), false,
                                getString(R.string.confirm), getString(R.string.finger_relogin), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        setResult(ErrorCode);
                                        FingerLoginActivity.this.finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        AppUtil.getApplication().quitLogin(getContext());
                                    }
                                });
                    } else {
                        // In set mode the lockout dialog has a single button, which returns
                        // ErrorCode and finishes.
                        DialogUtil.showConfirmDialog(getContext(), getResources().getString(R.string.prompt), errString.toString(), false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(ErrorCode);
                                        FingerLoginActivity.this.finish();
                                    }

                                });
                    }
                } else if (actionCode == Constant.RequestCodeCheckFinger) {
                    // The platform's message is shown as is and the page stays open, waiting for
                    // the next resume to listen again.
                    messageTv.setText(errString);
                    // The sensor has stopped; onResume listens again when the page comes back.
                    mCancellationSignal = null;
                } else {
                    // In set mode any error other than lockout ends the page at once with
                    // ErrorCode.
                    setResult(ErrorCode);
                    FingerLoginActivity.this.finish();
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int arg0, CharSequence errorInfo) {
            // Help hints from the sensor are only shown as a short toast and do not count against
            // errorTimes.
            ToastUtil.toastShort(FingerLoginActivity.this.getContext(), errorInfo + "");
        }

        //当验证失败的时候回调此函数
        @Override
        public void onAuthenticationFailed() {
            vibrator();
            // Failures after the fifth push errorTimes below 0, so the exhausted branch runs
            // again, but in check mode isShowDialog stops the dialog from reopening.
            errorTimes--;
            if (errorTimes <= 0) {
                messageTv.setText(getString(R.string.gesture_error_relogin));
                // In check mode the only way out offered is logging in again through quitLogin.
                if (actionCode == Constant.RequestCodeCheckFinger) {
                    if (!isShowDialog) {
                        isShowDialog = true;
                        DialogUtil.showConfirmDialog(getActivity(), getString(R.string.prompt),
                                getString(R.string.gesture_error_relogin), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtil.getApplication().quitLogin(getContext());
                                    }
                                }, null);
                    }
                } else {
                    // In set mode running out of attempts ends the page with ErrorCode.
                    setResult(ErrorCode);
                    FingerLoginActivity.this.finish();
                }
            } else
                messageTv.setText(getString(R.string.finger_error));
        }

        //当验证的指纹成功时会回调此函数，然后不再监听指纹sensor
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // 0xff000000 is opaque black.
            messageTv.setTextColor(0xff000000);
            messageTv.setText(getString(R.string.finger_success));
            if (actionCode == Constant.RequestCodeCheckFinger) {
                try {
                    // A target class name supplied through go opens that activity before
                    // finishing. An empty name just finishes, and an unknown name is printed and
                    // skipped; the page still finishes with RESULT_OK in both cases.
                    if (!TextUtils.isEmpty(mainClassName)) {
                        Class clazz = Class.forName(mainClassName);
                        startActivity(new Intent(FingerLoginActivity.this, clazz));
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            setResult(RESULT_OK);
            FingerLoginActivity.this.finish();
        }
    }

    /**
     * Starts check mode with no REQUEST_CODE extra. A null clazz leaves out the target, so success
     * only closes the page.
     */
    public static void go(Context context, Class clazz) {
        Intent i = new Intent(context, FingerLoginActivity.class);
        if (clazz != null) {
            i.putExtra(TARGET_ACTIVITY_CLASS, clazz.getName());
        }
        context.startActivity(i);
    }

    public static void go(Context context) {
        go(context, null);
    }

    /* 设置活动，因为从活动开启，所以 用活动 */
    public static void setFinger(Activity activity) {
        // Starts set mode for a result, so the caller's onActivityResult receives RESULT_OK or
        // ErrorCode under request code RequestCodeSetFinger.
        Intent i = new Intent(activity, FingerLoginActivity.class);
        i.putExtra(REQUEST_CODE, Constant.RequestCodeSetFinger);
        activity.startActivityForResult(i, Constant.RequestCodeSetFinger);
    }

}
