package com.quaralia.ui.util.gesture.lock;

import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

/**
 * 手势锁：当前用户的开关（偏好 getPasswordKey() 为 "1" 时开启）与图案（GestureStore 中 getUserKey() 下，
 * 每个点一个字节 row * 3 + column）
 */
public class GestureLockUtils {

    private static String getUserGuid() {
        return AppSession.getInstance().getUserInfo().optString("userguid");
    }

    /** 当前用户图案在 GestureStore 中的键 */
    public static String getUserKey() {
        // The two prefixes differ, so a user's pattern and switch never share a key.
        return "gesture_" + getUserGuid();
    }

    /** 当前用户手势锁开关的偏好键，值为 "1" 时开启 */
    public static String getPasswordKey() {
        return "gesture_lock_" + getUserGuid();
    }

    public static boolean isEnabled() {
        return "1".equals(PreferenceUtil.getString(getPasswordKey()));
    }

    public static void enable() {
        PreferenceUtil.setValue(getPasswordKey(), "1");
    }

    public static void disable() {
        PreferenceUtil.setValue(getPasswordKey(), "0");
    }

    /** 清除开关（忘记手势时） */
    public static void clearPatternKey() {
        // Removes only the switch; the saved pattern stays in GestureStore.
        PreferenceUtil.remove(getPasswordKey());
    }

    /**
     * Each point becomes 0 to 8: top right (row 0, column 2) is 2, the center is 4.
     */
    public static byte[] toBytes(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (pattern.get(i).row * 3 + pattern.get(i).column);
        }
        return bytes;
    }

    public static boolean matches(List<LockPatternView.Cell> pattern, byte[] key) {
        // A null key never matches, so no drawing unlocks a user without a saved pattern.
        return key != null && Arrays.equals(toBytes(pattern), key);
    }
}
