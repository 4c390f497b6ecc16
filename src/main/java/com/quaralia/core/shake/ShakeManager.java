/*
 * Process-wide holder for one SensorManager and one ShakeDetector. init must run first; until then
 * start and setOnShakeListener do nothing. The registered flag keeps start from registering the
 * detector twice, and stop clears it so it can be registered again.
 */
package com.quaralia.core.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class ShakeManager {

    private SensorManager sensorManager;

    private ShakeDetector shakeDetector;

    private boolean registered = false;

    private static ShakeManager instance;

    /**
     * Lazily created behind a check on the class lock.
     */
    public static ShakeManager getInstance(){
        if (instance == null){
            synchronized (ShakeManager.class){
                if (instance == null){
                    instance = new ShakeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call creates a new detector, so listeners set earlier are lost and must be set again
     * afterwards.
     */
    public void init(Context context){
        // 获取SensorManager负责管理传感器
        sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        // Shake Detector监听器
        shakeDetector = new ShakeDetector();
    }

    public void stop(){
        if (sensorManager != null && shakeDetector != null) {
            registered = false;
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    public void start(){
        if (sensorManager != null) {
            if (!registered) {
                // The flag is set even when the device has no accelerometer, so later start calls
                // do nothing until stop runs.
                registered = true;
                // 加速度传感器
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null){
                    sensorManager.registerListener(shakeDetector, sensor,
                            SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    /**
     * Ignored if called before init.
     */
    public void setOnShakeListener(OnShakeListener listener){
        if (shakeDetector != null){
            shakeDetector.setOnShakeListener(listener);
        }
    }
}
