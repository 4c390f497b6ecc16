/*
 * Returns watermark text for the current user: a ConfigStore value keyed by the user's loginid, or
 * the user's displayname when that value is empty.
 */
package com.quaralia.ui.config;

import android.text.TextUtils;

import com.quaralia.core.config.ConfigStore;
import com.quaralia.core.support.AppSession;

/**
 * 水印
 */
public class WaterMarkHelper {

    private static String watermarkKey() {
        // Example: loginid "abc" gives the key "abc_Key_WaterMark".
        return String.format("%s_Key_WaterMark", AppSession.getInstance().getUserInfo().optString("loginid"));
    }

    public static String getWaterMark() {
        if (TextUtils.isEmpty(ConfigStore.getValue(watermarkKey()))) {
            return AppSession.getInstance().getUserInfo().optString("displayname");
        } else {
            return ConfigStore.getValue(watermarkKey());
        }
    }
}
