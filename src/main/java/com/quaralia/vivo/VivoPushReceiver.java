/*
 * Push SDK receiver that relays each event as a broadcast with action
 * com.quaralia.vivopush.action, an extra "method" naming the callback and "msg" carrying its
 * payload.
 */
package com.quaralia.vivo;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

	@Override
	public void onNotificationMessageClicked(Context context, com.vivo.push.model.UPSNotificationMessage msg) {
		String customContentString = msg.getSkipContent();
		Intent intent = new Intent();
		intent.setAction("com.quaralia.vivopush.action");
		intent.putExtra("method", "onNotificationMessageClicked");
		intent.putExtra("msg", customContentString);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceiveRegId(Context context, String regId) {
		// Stores the id in the manager singleton before broadcasting, so getRegId already returns
		// it to anything reacting to the broadcast.
		VivoPushManager.getInstance().setRegId(regId);
		Intent intent = new Intent();
		intent.setAction("com.quaralia.vivopush.action");
		intent.putExtra("method", "onReceiveRegId");
		intent.putExtra("msg", regId);
		context.sendBroadcast(intent);
	}

}
