package com.quaralia.core.config;

import android.content.Context;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;

/**
 * 应用配置项的键名
 */
public class AppConfig {

	public static final String KEY_ADDED_CARDS = "key_addedCards";
	public static final String KEY_DELETED_CARDS = "key_deletedCards";

	public static Context getContext() {
		return AppContextHolder.getContext();
	}

	private static String userKey(String name) {
		// Prefixes the current login id, e.g. loginid u01 gives "u01_Key_FaceLogin"; built at call
		// time, so it follows whoever is logged in.
		return String.format("%s_%s", AppSession.getInstance().getUserInfo().optString("loginid"), name);
	}

	/** 人脸登录开关 */
	public static String getPreferenceKey() {
		return userKey("Key_FaceLogin");
	}

	/** 来电显示开关（来电设置页写入，来电广播读取） */
	public static String getCallerInfoKey() {
		return userKey("Key_CallerInfo");
	}
}
