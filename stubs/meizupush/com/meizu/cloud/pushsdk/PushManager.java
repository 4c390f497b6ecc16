/*
 * Stand-in for Meizu's push SDK (Flyme push) PushManager: the device maker's push service can't be had and no
 * registry serves the SDK. Only the members the project calls (meizu/MeizuPushClient): register makes a push id of
 * its own for this install, getPushId hands it back, unRegister drops it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

    private static String pushId;

    public static synchronized void register(Context context, String appId, String appKey) {
        if (pushId == null) {
            pushId = "MZ_" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getPushId(Context context) {
        return pushId;
    }

    public static synchronized void unRegister(Context context, String appId, String appKey) {
        pushId = null;
    }
}
