package com.quaralia.core.media;

import android.os.Build;

/**
 * 状态栏能力判断
 */
public class StatusBarUtil {

	/** 4.4 起可设置透明状态栏 */
	public static boolean supportsTranslucentStatusBar() {
		// Only the running API level is checked; no device or theme state is read.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** 6.0 起可设置浅色状态栏（深色图标） */
	public static boolean supportsImmersiveStatusBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
