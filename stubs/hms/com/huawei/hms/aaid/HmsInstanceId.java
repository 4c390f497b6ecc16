/*
 * Stand-in for Huawei's push SDK (HMS) token service: the device maker's push service can't be had and no registry
 * serves the SDK. Only the members the project calls (huawei/HuaweiPushClient): getToken makes a token of its own
 * for this install (kept until deleteToken), deleteToken drops it.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {

    private static HmsInstanceId instance;
    private String token;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    public synchronized String getToken(String appId, String scope) {
        if (token == null) {
            token = "HW_" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) {
        token = null;
    }
}
