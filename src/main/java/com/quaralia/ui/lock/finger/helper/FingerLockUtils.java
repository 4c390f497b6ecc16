package com.quaralia.ui.lock.finger.helper;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;

/**
 * 指纹锁：当前用户的开关（偏好值 "1" 为开启）与设备的指纹支持
 */
public class FingerLockUtils {

    /**
     * Keyed by the user's guid, so each account has its own switch.
     */
    private static String getKey() {
        return "finger_lock_" + AppSession.getInstance().getUserInfo().optString("userguid");
    }

    public static boolean isEnabled() {
        // Any value but "1", a missing one included, counts as off.
        return "1".equals(PreferenceUtil.getString(getKey()));
    }

    public static void enable() {
        PreferenceUtil.setValue(getKey(), "1");
    }

    public static void disable() {
        // Writes "0" rather than removing the key.
        PreferenceUtil.setValue(getKey(), "0");
    }

    /** 设备有指纹传感器 */
    public static boolean isSupported() {
        // Hardware alone is not enough; hasFingerprints() must also be true before fingerprint
        // unlock can work.
        return FingerprintManagerCompat.from(AppContextHolder.getContext()).isHardwareDetected();
    }

    /** 系统中已录入指纹 */
    public static boolean hasFingerprints() {
        return FingerprintManagerCompat.from(AppContextHolder.getContext()).hasEnrolledFingerprints();
    }
}
