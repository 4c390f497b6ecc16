/*
 * Stand-in for the vivo push SDK's message receiver (the SDK is not served): the app's subclass, declared in the
 * manifest for ACTION_RECEIVE, gets the registration id that PushClient.turnOnPush made.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "reg_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        // Only the registration id is delivered; onNotificationMessageClicked is never called
        // here.
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);
}
