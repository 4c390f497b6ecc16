package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器基类，收到的广播转给构造时传入的监听者
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {

	public interface ReceiverListener {
		void onReceive(Context context, Intent intent);
	}

	private ReceiverListener listener;

	/**
	 * An instance made with this constructor has no listener and ignores every broadcast.
	 */
	public FrmBroadcastReceiver() {
	}

	public FrmBroadcastReceiver(ReceiverListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onReceive(context, intent);
		}
	}
}
