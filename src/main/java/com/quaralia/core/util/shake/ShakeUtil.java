/*
 * Keeps one lazily created, process-wide holder that connects a single ShakeListener to the
 * accelerometer. initShaka must run first, because it gets the SensorManager and creates the
 * listener; before that, startShaka and addShakaActionListener do nothing. isShaka stops a second
 * registration between startShaka and stopShaka.
 */
package com.quaralia.core.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class ShakeUtil {

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ShakeUtil instance;

    private Context context;
    private SensorManager mSensorManager;//注册一个传感器监听器
    private ShakeListener shakeListener;//传感器触发监听器
    private boolean isShaka = false;

    public static ShakeUtil getInstance() {
        if (instance == null) {
            synchronized (ShakeUtil.class) {
                if (instance == null) {
                    instance = new ShakeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new ShakeListener, so an action listener added earlier is not carried
     * over and must be added again.
     */
    public void initShaka(Context context) {
        this.context = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeListener();
    }

    /**
     * 开始监听震动
     */
    public void startShaka() {
        if (mSensorManager != null && !isShaka) {
            // The flag is set before the sensor lookup, so on a device without an accelerometer
            // later calls also return early until stopShaka clears it.
            isShaka = true;
            //Sensor.TYPE_ACCELEROMETER:加速度传感器
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                //SENSOR_DELAY_UI 适合用户界面的延迟
                mSensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * 结束监听震动
     */
    public void stopShaka() {
        if (mSensorManager != null && shakeListener != null) {
            isShaka = false;
            mSensorManager.unregisterListener(shakeListener);
        }
    }

    /**
     * 添加震动监听
     *
     * @param listener
     */
    public void addShakaActionListener(ShakeActionListener listener) {
        if (shakeListener != null) {
            shakeListener.setActionListener(listener);
        }
    }

}
