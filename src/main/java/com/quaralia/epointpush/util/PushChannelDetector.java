package com.quaralia.epointpush.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * 推送通道判断：按设备厂商和 ROM 的系统属性
 */
public class PushChannelDetector {

    public static boolean isHuawei() {
        return isMaker("huawei", "ro.build.version.emui");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi", "ro.miui.ui.version.name");
    }

    /** Flyme 把名字写在 ro.build.display.id（Build.DISPLAY） */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return isMaker("oppo", "ro.build.version.opporom");
    }

    public static boolean isVivo() {
        return isMaker("vivo", "ro.vivo.os.version");
    }

    /**
     * Either signal alone is enough: the manufacturer matching with case ignored, or the ROM
     * property being non-empty.
     */
    private static boolean isMaker(String manufacturer, String romProperty) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER) || !TextUtils.isEmpty(getSystemProperty(romProperty));
    }

    /**
     * Reads the hidden SystemProperties class by reflection. Any failure yields null, which
     * isMaker treats as the property being absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
