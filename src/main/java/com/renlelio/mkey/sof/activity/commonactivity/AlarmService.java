/*
 * Started service that checks which app is in front one second after its first start command. It
 * compares the package of the top activity in the top running task with the packageName extra, and
 * shows the tip extra as a long toast when they differ. isStart allows only one scheduled check
 * per service instance; later commands only replace tip and packName, which the check reads when
 * it runs.
 */
package com.renlelio.mkey.sof.activity.commonactivity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

/**
 * 延时检测前台应用，若前台不是指定的应用则弹出提示
 */
public class AlarmService extends Service {

	boolean isStart = false;
	String packName;
	String tip;

	Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Read on every command so that the delayed check uses the latest values.
		tip = intent.getStringExtra("tip");
		packName = intent.getStringExtra("packageName");

		if (!isStart) {
			isStart = true;
			handler.postDelayed(alarmRunnable, 1000);
			// The check is already queued on the handler, and stopSelf here does not remove it.
			stopSelf();
		}

		return START_STICKY;
	}

	Runnable alarmRunnable = new Runnable() {

		@Override
		public void run() {
			ActivityManager activityManager = (ActivityManager) AlarmService.this
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Asks only for the most recent task and takes its top activity.
			List<RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);

			// 弹到前台的activity 全路径
			String runningShortClassName = runningTaskInfo.topActivity
					.getShortClassName();
			String runningClassName = runningTaskInfo.topActivity
					.getClassName();
			String runningPackageName = runningTaskInfo.topActivity
					.getPackageName();

			if (!packName.equals(runningPackageName)) {
				Toast.makeText(AlarmService.this.getApplicationContext(), tip,
						Toast.LENGTH_LONG).show();

			}
		}
	};
}
