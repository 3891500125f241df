/*
 * Listens to the default accelerometer from construction until stop and turns strong readings into
 * shake callbacks. Registration uses the application context. When the device has no accelerometer
 * nothing is registered and no callback ever comes.
 */
package com.tellerel.sdk2.utils.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 加速度传感器摇一摇检测：任一轴加速度超过阈值即算一次摇动，1 秒内只回调一次。
 */
public class SensorHelper implements SensorEventListener {
    /** m/s²; resting gravity is about 9.8, a shake goes well past it. */
    private static final float SHAKE_THRESHOLD = 17f;
    /**
     * Minimum gap in milliseconds between two callbacks.
     */
    private static final long SHAKE_INTERVAL = 1000;
    private final SensorManager sensorManager;
    private final SensorChange sensorChange;
    /**
     * Uptime of the last reported shake; 0 means none yet.
     */
    private long lastShake;

    public SensorHelper(Activity activity, SensorChange sensorChange) {
        this.sensorChange = sensorChange;
        sensorManager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] v = event.values;
        // Example: values 25, 0, 9.8 pass on the first axis, while a phone at rest, near 9.8 on
        // one axis, stays under 17 on all three.
        if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
            long now = SystemClock.uptimeMillis();
            // Example: a shake at 5000 ms is reported, one at 5800 is dropped, and one at 6000 is
            // reported.
            if (lastShake == 0 || now - lastShake >= SHAKE_INTERVAL) {
                lastShake = now;
                sensorChange.onChange();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
