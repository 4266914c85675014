/*
 * Shows the signed-in user's name and avatar above a pattern grid and checks each drawn pattern
 * against the one cached for that user. The pattern listener passes every finished pattern to
 * updateStatus, which recolors the message and either shows the attempts left or, on a match, runs
 * loginGestureSuccess. The static launchers set the intent extras that init reads: a target
 * activity class name, or a request code that selects plain checking, closing or resetting. Five
 * wrong patterns, forgetting the pattern or switching user all end in quitLogin.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.cache.ACache;
import com.quaralia.ui.component.lockpattern.util.constant.Constant;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.util.List;

/**
 * 类描述：验证手势密码
 */
public class GestureLoginActivity extends FrmBaseActivity {
    /**
     * Each state pairs a message string with a text color, and updateStatus applies both.
     */
    private enum Status {
        // 默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        // 密码输入错误
        ERROR(R.string.gesture_error, R.color.red_warning),
        // 表示密码输入正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    private ImageView ivHead;
    private TextView tvHead;
    private LockPatternView lockPatternView;
    private TextView messageTv;
    private ACache aCache;
    /**
     * Stored pattern bytes for the current user, loaded once in init; a match against them is what
     * unlocks.
     */
    private byte[] gesturePassword;
    private TextView forgetGestureBtn;
    private TextView changeuserBtn;
    /**
     * Attempts still left, not a fixed maximum: it starts at 5 and drops by one on each wrong
     * pattern.
     */
    private int errorTimes;
    /**
     * Comes from the REQUEST_CODE extra and decides what success does and whether the back key is
     * intercepted.
     */
    private int actionCode;
    private TextView nameTv;
    /**
     * Intent extra keys shared by the static launchers and init.
     */
    private final static String TARGET_ACTIVITY_CLASS = "mainClassName";
    private String mainClassName;
    private final static String REQUEST_CODE = "requestCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_login_activity);
        pageControl.getNbBar().hide();
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvHead = (TextView) findViewById(R.id.tv_head);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        forgetGestureBtn = (TextView) findViewById(R.id.forgetGestureBtn);
        changeuserBtn = (TextView) findViewById(R.id.changeuserBtn);
        nameTv = (TextView) findViewById(R.id.nameTv);
        String nameStr = CommonInfo.getInstance().getUserInfo().optString("displayname");
        nameTv.setText(nameStr);
        ImageUtil.showUserHead(ivHead, tvHead, nameStr, CommonInfo.getInstance().getMyHeadUrl());
        forgetGestureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(getActivity(), getString(R.string.gesture_forget_gesture),
                        getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Turns the lock off and deletes this user's cached pattern before
                                // logging out, so the next login starts without a gesture.
                                LockPatternUtil.setLockpatterClose();
                                aCache.remove(LockPatternUtil.getUserGestureKey());
                                AppUtil.getApplication().quitLogin(getContext());
                            }
                        }, null);

            }
        });
        changeuserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(getActivity(), getString(R.string.gesture_changge_user),
                        getString(R.string.gesture_confirm_changge_user), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the forget action, this only logs out and leaves the
                                // cached pattern in place.
                                AppUtil.getApplication().quitLogin(getContext());
                            }
                        }, null);

            }
        });
        // Runs last because init sets the listener and status on views that were looked up above.
        init();
    }

    /**
     * 初始化属性
     */
    public void init() {
        mainClassName = getIntent().getStringExtra(TARGET_ACTIVITY_CLASS);
        // Without the extra, such as from either go method, the screen behaves as a plain check.
        actionCode = getIntent().getIntExtra(REQUEST_CODE, Constant.RequestCodeCheckGesture);

        aCache = ACache.get(this);
        gesturePassword = aCache.getAsBinary(LockPatternUtil.getUserGestureKey());
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        updateStatus(Status.DEFAULT);
        // The budget resets on every onCreate, so recreating the screen gives five fresh attempts.
        setErrorMaxTimes(5);
    }

    /**
     * 密码输入错误的最大次数
     *
     * @param errorTimes
     */
    public void setErrorMaxTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    /**
     * 手势监听事件
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any clear of the grid that the view has already queued, so it does not wipe
            // the stroke now being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    updateStatus(Status.CORRECT);
                } else {
                    errorTimes--;
                    // Starting from 5, the fourth wrong pattern leaves 1 and shows ERROR with "1";
                    // the fifth leaves 0 and shows the relogin dialog instead of ERROR.
                    if (errorTimes <= 0) {
                        // 手势验证错误次数用完，会提示重新登录
                        DialogUtil.showConfirmDialog(getContext(), getResources().getString(R.string.prompt), getString(R.string.gesture_error_relogin), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtil.getApplication().quitLogin(getContext());
                            }
                        });
                    } else {
                        updateStatus(Status.ERROR);
                    }
                }
            }
        }
    };

    /**
     * 更新UI变化
     *
     * @param status 当前的状态
     */
    private void updateStatus(Status status) {
        // The color is set for every state before the switch picks the text and follow-up action.
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                messageTv.setText(status.strId);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // 此时提示还能继续输入几次
                String message = getString(status.strId, errorTimes);
                messageTv.setText(message);
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                break;
            case CORRECT:
                // 此时登录成功
                messageTv.setText(status.strId);
                // CORRECT leaves the grid's display mode alone and goes straight on to leave the
                // screen.
                loginGestureSuccess();
                break;
        }
    }

    /**
     * In reset mode, success opens the create-pattern screen; otherwise it opens the target class
     * when a name was passed, else only closes.
     */
    public void loginGestureSuccess() {
        try {
            if (actionCode == Constant.RequestCodeResetGesture) {
                CreateGestureActivity.go(this, Constant.RequestCodeResetGesture);
            } else {
                if (!TextUtils.isEmpty(mainClassName)) {
                    // The name is the one stored by go(Context, Class), resolved by reflection
                    // back into a class.
                    Class cls = Class.forName(mainClassName);
                    startActivity(new Intent(this, cls));
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs in the finally block, so the caller gets RESULT_OK and this screen closes even
            // if the class lookup failed.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in plain-check mode does back send the user to the home screen instead of leaving
        // this screen; close and reset modes keep normal back handling.
        if ((actionCode != Constant.RequestCodeCloseGesture && actionCode != Constant.RequestCodeResetGesture)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                pageControl.getActivity().startActivity(intent);
                // Returning true consumes the key, so the base class never handles this back
                // press.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a plain check that starts mainClass after a correct pattern; the class name goes into
     * an extra.
     */
    public static void go(Context mContext, Class<?> mainClass) {
        Intent intent = new Intent(mContext, GestureLoginActivity.class);
        intent.putExtra(TARGET_ACTIVITY_CLASS, mainClass.getName());
        mContext.startActivity(intent);
    }

    /**
     * Opens a plain check with no target, so a correct pattern only closes this screen.
     */
    public static void go(Context mContext) {
        Intent intent = new Intent(mContext, GestureLoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 关闭当前手势解锁
     *
     * @param activity
     * @param requestCode
     */
    public static void closeGesture(Activity activity, int requestCode) {
        // The request code is both the extra that sets the mode and the code the caller's
        // onActivityResult receives, where RESULT_OK means the pattern matched.
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(GestureLoginActivity.REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 重置当前手势解锁
     *
     * @param activity
     * @param requestCode
     */
    public static void resetGesture(Activity activity, int requestCode) {
        // Same launch as closeGesture; only the request code the caller passes makes
        // loginGestureSuccess open the create-pattern screen.
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(GestureLoginActivity.REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean enableSlidClose() {
        // Returning false turns off the base activity's slide-to-close option for this screen.
        return false;
    }
}
