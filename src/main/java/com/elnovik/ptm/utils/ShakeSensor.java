/*
 * Turns accelerometer readings into shake callbacks: register makes the sensor manager deliver
 * readings to onSensorChanged, which checks them against a threshold and a minimum gap before
 * calling the one listener set. Readings keep arriving until unregister is called. Without a
 * sensor service or an accelerometer, register does nothing and no shake is ever reported.
 */
package com.elnovik.ptm.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度任一轴超过 SHAKE_THRESHOLD 即算一次摇动，两次回调之间至少间隔 MIN_INTERVAL 毫秒。
 */
public class ShakeSensor implements SensorEventListener {

    /**
     * Accelerometer values are in m/s² and include gravity (about 9.8 on the vertical axis at
     * rest), so a phone lying still stays below 17.
     */
    private static final float SHAKE_THRESHOLD = 17f;
    private static final long MIN_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShakeComplete(SensorEvent event);
    }

    private final SensorManager sensorManager;
    private OnShakeListener shakeListener;
    /**
     * Wall-clock time of the last reported shake; the starting 0 lets the first shake through.
     */
    private long lastShakeTime = 0;

    public ShakeSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(OnShakeListener listener) {
        this.shakeListener = listener;
    }

    public void register() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A null sensor is not rejected; only a reading known to come from another sensor type is
        // dropped.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        if (values == null || values.length < 3) {
            return;
        }
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
                || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            if (now - lastShakeTime >= MIN_INTERVAL) {
                lastShakeTime = now;
                if (shakeListener != null) {
                    shakeListener.onShakeComplete(event);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
