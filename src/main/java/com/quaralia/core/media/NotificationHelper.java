package com.quaralia.core.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Arrays;

/**
 * 消息通知，按提醒方式（见 PreferenceUtil.getNotifyMode）决定声音与振动
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "message";

	private Context context;
	private String title;
	private String content;

	public NotificationHelper(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param payload 消息内容，用于区分通知
	 * @param notifyMode -1 不提醒，0 静音，1 声音，2 振动，其余声音加振动
	 */
	public void show(byte[] payload, String notifyMode) {
		// Mode "-1" returns before any channel is created or any notification is posted.
		if ("-1".equals(notifyMode)) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		// "0" gives neither, "1" sound only, "2" vibration only. Any other value, including null,
		// gives both.
		boolean sound = !"0".equals(notifyMode) && !"2".equals(notifyMode);
		boolean vibrate = !"0".equals(notifyMode) && !"1".equals(notifyMode);
		// Each sound/vibration combination gets its own channel id, e.g. "message_vibrate" for
		// mode "2". This is needed because a channel's sound and vibration cannot be changed after
		// it is created.
		String channelId = CHANNEL_ID + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, title == null ? CHANNEL_ID : title,
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrate);
			nm.createNotificationChannel(channel);
		}
		// These defaults only take effect below Android 8; from 8 on, the channel's settings
		// decide.
		int defaults = 0;
		if (sound) {
			defaults |= NotificationCompat.DEFAULT_SOUND;
		}
		if (vibrate) {
			defaults |= NotificationCompat.DEFAULT_VIBRATE;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setDefaults(defaults);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// The id is the payload's content hash, so an identical payload replaces its earlier
		// notification. A null payload hashes to 0.
		nm.notify(Arrays.hashCode(payload), builder.build());
	}
}
