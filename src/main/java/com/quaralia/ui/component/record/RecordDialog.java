/*
 * A bottom-anchored dialog drives recording through the shared RecordUtil instance. The record
 * button toggles start and stop. The end button passes the file path and duration to an
 * OnFinishListener and then dismisses. Cancelling discards a recording that is still running. A
 * Chronometer and two frame animations run only while recording.
 */
package com.quaralia.ui.component.record;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.RecordUtil;
import com.quaralia.ui.R;

/**
 * [录音对话框]
 */
public class RecordDialog extends Dialog implements View.OnClickListener
{

    /**
     * End is made visible when a recording is stopped from the record button, and Cancel closes
     * the dialog through cancel().
     */
    private TextView btnCancel, btnEnd;

    private Chronometer tvTime;

    /**
     * Optional; when it is null, the end button still stops recording and dismisses, but nothing
     * receives the file path.
     */
    private OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    private ImageView btnRecord, ivRecordLeft, ivRecordRight;

    private AnimationDrawable drawable_2, drawable1;

    public RecordDialog(@NonNull Context context) {
        super(context, R.style.TypeMenuActivtiyTheme);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_record_activity);

        Window window = getWindow();

        // Full screen width and a height of 240 converted through DensityUtil.dip2px; gravity is
        // then set on the same attributes so the panel sits at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 240));

        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);

        ivRecordLeft = (ImageView) findViewById(R.id.iv_record_left);
        ivRecordRight = (ImageView) findViewById(R.id.iv_record_right);
        tvTime = (Chronometer) findViewById(R.id.tv_time);
        btnRecord = (ImageView) findViewById(R.id.btn_record);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnEnd = (TextView) findViewById(R.id.btn_end);

        // The resource is loaded twice so each side ImageView holds its own drawable object, and
        // animate starts and stops both together.
        drawable_2 = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.frm_record_icon);
        drawable1 = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.frm_record_icon);

        ivRecordRight.setImageDrawable(drawable_2);
        ivRecordLeft.setImageDrawable(drawable1);
        // The timer shows this prompt until the first recording starts and the running count
        // replaces it.
        tvTime.setText(getContext().getString(R.string.record_click));
        btnRecord.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRecord) {
            if (RecordUtil.getInstance().isRecording()) {
                RecordUtil.getInstance().stopRecord();
                btnEnd.setVisibility(View.VISIBLE);
                animate(false);
                tvTime.stop();
                btnRecord.setImageResource(R.mipmap.img_record_start);
            }
            else {
                RecordUtil.getInstance().startRecord();
                animate(true);
                // Resetting the base to now makes each new recording count from zero instead of
                // continuing the previous time.
                tvTime.setBase(SystemClock.elapsedRealtime());
                tvTime.start();
                btnRecord.setImageResource(R.mipmap.img_record_ing);
            }
        }
        else if (v == btnEnd) {
            // Stops a recording that is still running, so the listener is only called after
            // stopRecord, whether or not the record button was used to stop.
            if (RecordUtil.getInstance().isRecording()) {
                RecordUtil.getInstance().stopRecord();
            }
            if (onFinishListener != null) {
                onFinishListener.finish(RecordUtil.getInstance().getFilePath(),
                        RecordUtil.getInstance().getDuration());
            }
            // Uses dismiss instead of cancel, so the cancel override below does not run and
            // cancelRecord is not called on this path.
            dismiss();
        }
        else if (v == btnCancel) {
            cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if(RecordUtil.getInstance().isRecording()){
            RecordUtil.getInstance().cancelRecord();
        }
    }

    private void animate(boolean isRecord) {
        // Guards calls made before onCreate has loaded the drawables.
        if (drawable_2 != null && drawable1 != null) {
            if (isRecord) {
                drawable_2.start();
                drawable1.start();
            }
            else {
                drawable_2.stop();
                drawable1.stop();
            }
        }
    }
}
