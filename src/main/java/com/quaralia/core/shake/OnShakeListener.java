/*
 * Callback fired by ShakeDetector once a shake passes its threshold.
 */
package com.quaralia.core.shake;

/**
 * 实现摇一摇事件
 */

public interface OnShakeListener {
    public void onShake();
}
