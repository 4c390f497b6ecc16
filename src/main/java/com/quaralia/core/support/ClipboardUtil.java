package com.quaralia.core.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * 剪贴板、应用版本与签名、重启与退出登录时的数据清理
 */
public class ClipboardUtil {

	/**
	 * A weak reference, so holding the current activity does not keep it alive.
	 */
	private static WeakReference<Activity> currentActivity;

	public static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<>(activity);
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// "text" is the clip's label, not its content.
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	public static void copy(Context context, String text) {
		copyToClipboard(context, text);
	}

	public static void copyText(Context context, String text) {
		copyToClipboard(context, text);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package info is unavailable.
			return "";
		}
	}

	/**
	 * 应用签名证书的 MD5（十六进制小写）
	 */
	public static String getSignatureMd5(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					// All signer certificates feed one digest, so a multi-signer app gets one
					// combined hash, not one hash per certificate.
					md.update(signature.toByteArray());
				}
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Two lowercase hex digits per byte: the 16-byte MD5 gives 32 characters, and byte
				// -1 prints "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// "-" on any failure, which a real hex digest never equals.
			return "-";
		}
	}

	/**
	 * 退出登录时清除会话和缓存
	 */
	public static void clearAppData(Context context) {
		AppSession.getInstance().logout();
		AppSession.getInstance().clearCache();
		// the login screen that opens next signs in against the configured business REST address
		AppSession.getInstance().initRequestConfig();
	}

	/**
	 * 以新任务重新打开应用的启动页
	 */
	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (intent != null) {
			// CLEAR_TASK only works together with NEW_TASK; with both, the existing task's
			// activities are finished before the launch activity opens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
	}
}
