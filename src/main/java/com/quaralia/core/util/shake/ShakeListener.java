/*
 * Turns accelerometer events into shake detections. onSensorChanged accepts at most one sample per
 * UPDATE_INTERVAL milliseconds and compares it with the previous accepted sample held in the
 * fields. When the scaled rate of change passes shakeThreshold, it vibrates for 500 ms and
 * notifies the optional ShakeActionListener.
 */
package com.quaralia.core.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import com.quaralia.core.application.AppUtil;

public class ShakeListener implements SensorEventListener {
    private static final int UPDATE_INTERVAL = 100;

    /**
     * Compared against the speed computed in onSensorChanged; a higher value needs a harder shake
     * to trigger.
     */
    public int shakeThreshold = 3000;//检测是否摇动的界限值

    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    private ShakeActionListener actionListener;

    public void setActionListener(ShakeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastUpdateTime;

        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }

        // On the first event mLastUpdateTime is 0, so the interval check passes and the deltas are
        // measured from the zero-initialised last values.
        mLastUpdateTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Example: a change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500; only a change
        // larger than 30 within 100 ms beats the default 3000. timeInterval is at least 100 here,
        // so the division never hits zero.
        float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000);
        //如果速度大于峰值
        if (speed > shakeThreshold) {
            //开始震动
            Vibrator vib = (Vibrator) AppUtil.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(500);
            if (actionListener != null) {
                actionListener.shakeAction();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
