/*
 * Sends each cold start to one next page and closes itself. onCreate first drops launcher intents
 * that only bring an already running task forward. It then sets up the splash view and starts
 * InitPresenter, either at once when storage permission is already held or later from
 * onRequestPermissionsResult. The presenter answers through the IInit.IView callbacks (goMain,
 * goIntro, goEJSPage, showWarning), and each of them ends in finish(), at once or from a dialog
 * button.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.presenter.InitPresenter;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch screen. Initialization starts only once storage permission is granted. It then routes to
 * the intro (first run), fingerprint unlock, gesture unlock or the main page, and finishes itself.
 */
public class InitActivity extends FrmBaseActivity implements IInit.IView {
    /**
     * Assigned only on the already-granted path in onCreate; the permission-result path starts its
     * own InitPresenter without storing it here.
     */
    private IInit.IPresenter presenter;
    /**
     * Splash image whose drawable onWindowFocusChanged casts to AnimationDrawable and starts.
     */
    private ImageView ivBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clear bad task.
        boolean killApp = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(getIntent().getAction()));
        // killApp is true when the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, or when a
        // MAIN/LAUNCHER intent opens this activity somewhere other than the task root. The
        // application's isAppKilled flag overrides it, so in that case initialization runs as
        // usual.
        if (killApp && AppUtil.getApplication().isAppKilled()) {
            killApp = false;
        }
        // super.onCreate and the layout run on both paths, so the base activity is fully set up
        // even when the next step is finish().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbinitactivity);
        // This path skips initView and the presenter, leaving presenter and ivBg null.
        if (killApp) {
            // Clear bad task.
            finish();
            // Do not create InitPresenter.
            return;
        }

        initView();
        // When any storage permission is missing, the flow pauses here and resumes in
        // onRequestPermissionsResult with REQUESTCODE_PERMISSION_STORAGE.
        if (!PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_STORAGE)) {
            PermissionUtil.startRequestPermissions(getContext(), PermissionUtil.PERMISSION_STORAGE,
                    PermissionUtil.REQUESTCODE_PERMISSION_STORAGE);
        } else {
            presenter = new InitPresenter(pageControl, this);
            presenter.start();
        }

    }

    @Override
    public void showImage(String url) {
    }

    @Override
    public void initView() {
        // Hides the status bar and the navigation bar and turns off enter and exit animations, so
        // the splash fills the screen.
        DeviceUtil.setStatusBarVisibility(this, false);
        pageControl.setExitAnimEnable(false);
        pageControl.setEnterAnimEnable(false);
        pageControl.getNbBar().hide();
        ivBg = (ImageView) findViewById(R.id.audio_player_iv_wave);
    }

    @Override
    protected boolean enableSlidClose() {
        // Returning false turns off the base activity's slide-to-close gesture for this screen.
        return false;
    }

    @Override
    public void goMain() {
        //判断是否有指纹是否打开,打开则跳转
        if (FingerPrintUtil.isFingerOpen()) {
            // Fingerprint is checked before gesture, so when both locks are on, the fingerprint
            // page is shown. Each unlock page gets MainActivity.class as the page to open
            // afterwards.
            FingerLoginActivity.go(this, MainActivity.class);

        } else //判断是否有手势密码，有则跳转
            if (LockPatternUtil.isLockpatternOpen()) {
                GestureLoginActivity.go(this, MainActivity.class);

            } else {
                MainActivity.go(getContext(), false);
            }
        // Runs after whichever of the three branches was taken.
        finish();
    }

    @Override
    public void goIntro() {
        IntroActivity.go(getContext());
        // Finishing here keeps the splash off the back stack behind the intro.
        finish();
    }

    @Override
    public void goEJSPage(String pageUrl) {
        // The page address is passed to the routed call under the key "pageurl".
        Map<String, String> param = new HashMap<>();
        param.put("pageurl", pageUrl);
        PluginRouter.getInstance().route(this, "ejs", "provider", "openNewPage", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {
                InitActivity.this.toast(errorMsg);
            }
        });

        // Runs right after route() returns and does not wait for onResponse or onFailure;
        // onResponse does nothing and onFailure only toasts errorMsg.
        finish();
    }

    @Override
    public void showWarning(String message) {
        // Only the confirm button has a listener, and it closes the activity; the other listener
        // is null.
        DialogUtil.showConfirmDialog(this, getString(R.string.warn), message, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are only passed on to super.
        if (requestCode == PermissionUtil.REQUESTCODE_PERMISSION_STORAGE) {
            try {
                // Granted state is read again from checkPermissionAllGranted rather than from
                // grantResults, so if any storage permission is still missing, the denied branch
                // runs.
                if (PermissionUtil.checkPermissionAllGranted(getContext(), PermissionUtil.PERMISSION_STORAGE)) {
                    new InitPresenter(pageControl, this).start();
                } else {
                    // Both buttons finish the activity; the first one opens the app's settings
                    // page before it does.
                    DialogUtil.remindGoSetting(getContext(), getString(R.string.permission_storage),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtil.goAppSetting(InitActivity.this.getActivity());
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from this block is printed and nothing else happens,
                // so no presenter is started.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ((AnimationDrawable) ivBg.getDrawable()).start();
        // The animation is started on every focus change, whether focus was gained or lost, before
        // super is called.
        super.onWindowFocusChanged(hasFocus);
    }
}
