/*
 * Accelerometer listener that detects shakes. It samples at most once every 100 ms and keeps the
 * last reading and time as state. It turns the change in acceleration between samples into a speed
 * figure, and when that figure passes shakeThreshold it vibrates the device for half a second and
 * notifies the listener.
 */
package com.quaralia.core.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import com.quaralia.core.application.AppContextHolder;

/**
 * 使用加速度感应器（ACCELEROMETER）实现摇一摇功能
 */

public class ShakeDetector implements SensorEventListener {

    /**
     * 上一轴向数据
     */
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * 上次检测时间
     */
    private long lastUpdateTime;
    /**
     * 摇晃阈值，值越大，越不明显 越趋近于零 越明显
     */
    public int shakeThreshold = 3000;

    private OnShakeListener listener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < 100)
            return;
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;
        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of magnitude 30 over 100 ms gives 30 / 100 * 10000 = 3000, which is
        // not above the default threshold, so a shake needs a larger jump. The very first event
        // compares against zeros over a huge interval and gives nearly 0.
        float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ) / timeInterval * 10000);
        // 达到速度阀值，发出提示
        if (speed > shakeThreshold) {
            // Vibration happens before the listener is called and runs even if no listener is set.
            Vibrator vibrator = (Vibrator) AppContextHolder.getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);// 震动半秒
            if(listener!=null){
                listener.onShake();
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
