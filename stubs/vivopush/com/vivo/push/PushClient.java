/*
 * Stand-in for the vivo push SDK's PushClient: the device maker's push service can't be had and no registry serves
 * the SDK. Only the members the project calls (vivo/VivoPushManager). turnOnPush makes a registration id of its own
 * for this install and hands it to the app's OpenClientPushMessageReceiver (a broadcast of ACTION_RECEIVE to the
 * app's own package), then reports state 0; turnOffPush drops the id.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) {
            // Kept only in memory, so every new process makes a new id, unlike the SDK's lasting
            // one.
            regId = "VIVO_" + UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName()).putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        listener.onStateChanged(0);
    }
}
