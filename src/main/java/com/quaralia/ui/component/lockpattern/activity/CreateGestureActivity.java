package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.cache.ACache;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * 类描述：设置手势密码（绘制两次一致后保存，返回 RESULT_OK）
 */
public class CreateGestureActivity extends FrmBaseActivity {
    /**
     * 图案至少连接的点数
     */
    private static final int MIN_POINTS = 4;

    private enum Status {
        // 初始状态，请绘制
        DEFAULT(R.string.gesture_create_default, R.color.grey_a5a5a5),
        // 连接点数不足
        LESSERROR(R.string.gesture_create_less_error, R.color.red_warning),
        // 第一次绘制完成，请再次绘制
        CORRECT(R.string.gesture_create_correct, R.color.grey_a5a5a5),
        // 两次绘制不一致
        CONFIRMERROR(R.string.gesture_create_confirm_error, R.color.red_warning),
        // 两次一致，设置成功
        CONFIRMCORRECT(R.string.gesture_create_confirm_correct, R.color.grey_a5a5a5);

        Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private final int strId;
        private final int colorId;
    }

    private LockPatternView lockPatternView;
    private TextView messageTv;
    /**
     * 第一次绘制的图案摘要
     */
    private byte[] firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_create_gesture_activity);
        setTitle(getString(R.string.gesture_create_title));
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        updateStatus(Status.DEFAULT);
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            if (firstPattern == null) {
                if (pattern.size() < MIN_POINTS) {
                    updateStatus(Status.LESSERROR);
                } else {
                    firstPattern = LockPatternUtil.patternToHash(pattern);
                    updateStatus(Status.CORRECT);
                }
            } else if (LockPatternUtil.checkPattern(pattern, firstPattern)) {
                updateStatus(Status.CONFIRMCORRECT);
            } else {
                updateStatus(Status.CONFIRMERROR);
            }
        }
    };

    private void updateStatus(Status status) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                break;
            case CONFIRMCORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.RIGHT);
                // 保存当前用户的手势图案
                ACache.get(this).put(LockPatternUtil.getUserGestureKey(), firstPattern);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 打开设置手势密码界面，结果通过 requestCode 返回
     */
    public static void go(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CreateGestureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
