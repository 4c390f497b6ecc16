/*
 * Stand-in for Xiaomi's push SDK (MiPush) client: the device maker's push service can't be had and no registry
 * serves the SDK. Only the members the project calls (xiaomi/XiaomiPushManager). registerPush makes a registration
 * id of its own for this install and hands the register result to the app's PushMessageReceiver (a broadcast of
 * ACTION_RECEIVE_MESSAGE to the app's own package); unregisterPush drops the id.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = "MI_" + UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER).putExtra(PushMessageReceiver.EXTRA_ARGUMENT, regId));
    }

    public static synchronized void unregisterPush(Context context) {
        regId = null;
    }
}
