package com.quaralia.core.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限。权限按类型编号分组（页面 JS 接口的 permissionsType 同此编号），
 * 每类的请求码等于其类型编号。
 */
public class PermissionUtil {

	/**
	 * Type numbers index the PERMISSIONS rows (1 location, 2 contacts, 5 storage), so reordering
	 * the table renumbers every type and request code.
	 */
	public static final int PERMISSION_PHONE = 3;
	public static final int PERMISSION_SMS = 4;
	public static final int PERMISSION_SPEECH = 6;
	public static final int PERMISSION_CAMERA = 7;

	public static final int REQUEST_CODE_PHONE = PERMISSION_PHONE;
	public static final int REQUEST_CODE_SMS = PERMISSION_SMS;
	public static final int REQUEST_CODE_SPEECH = PERMISSION_SPEECH;
	public static final int REQUEST_CODE_CAMERA = PERMISSION_CAMERA;

	/**
	 * Row 0 is an empty placeholder so that a type number can index its row directly.
	 */
	private static final String[][] PERMISSIONS = {
			{},
			{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
			{Manifest.permission.READ_CONTACTS},
			{Manifest.permission.CALL_PHONE},
			{Manifest.permission.SEND_SMS},
			{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
			{Manifest.permission.RECORD_AUDIO},
			{Manifest.permission.CAMERA}};

	/**
	 * Type 0 and any type past the table end throw instead of returning an empty list.
	 */
	private static String[] getPermissions(int type) {
		if (type < 1 || type >= PERMISSIONS.length) {
			throw new IllegalArgumentException("unknown permission type: " + type);
		}
		return PERMISSIONS[type];
	}

	/**
	 * True only when every permission in the group is granted; location needs both fine and
	 * coarse.
	 */
	public static boolean checkPermission(Context context, int type) {
		for (String permission : getPermissions(type)) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasPermission(Context context, int type) {
		return checkPermission(context, type);
	}

	/**
	 * Does nothing unless the context is an Activity, because the result is delivered to that
	 * Activity.
	 */
	public static void requestPermission(Context context, int type, int requestCode) {
		if (context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context, getPermissions(type), requestCode);
		}
	}

	public static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
