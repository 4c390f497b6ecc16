/*
 * Stand-in for the HeyTap (OPPO) push SDK's HeytapPushManager: the device maker's push service can't be had and
 * no registry serves the SDK. Only the members the project calls (oppo/OppoPushClient): init, isSupportPush and
 * register, which makes a registration id of its own for this install and hands it back through the callback.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static Context context;
    private static String registerId;

    public static void init(Context context, boolean debugMode) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    /** Push is there once init has run. */
    public static boolean isSupportPush() {
        return context != null;
    }

    /** Answers onRegister(0, the install's registration id). */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        // appKey and appSecret are ignored here; the HeyTap SDK registers with them through its
        // service and answers later.
        if (registerId == null) {
            registerId = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, registerId);
    }
}
