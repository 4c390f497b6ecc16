/*
 * Stand-in for Xiaomi's push SDK (MiPush) receiver (the SDK is not served): the app's subclass, declared in the
 * manifest for ACTION_RECEIVE_MESSAGE, gets the result of MiPushClient's commands.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_ARGUMENT = "argument";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast becomes a register result here; the MiPush receiver dispatches by
        // message kind.
        onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                intent.getStringExtra(EXTRA_ARGUMENT)));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
