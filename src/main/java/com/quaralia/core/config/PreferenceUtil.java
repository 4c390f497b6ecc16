package com.quaralia.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaralia.core.application.AppContextHolder;

/**
 * 应用的键值存储（SharedPreferences），所有模块共用一份
 */
public class PreferenceUtil {

	private static final String KEY_NOTIFY_MODE = "key_notifyMode";

	private static SharedPreferences getPreferences(Context context) {
		// Default shared preferences, so keys from every module share one namespace.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(String key) {
		// Missing keys read as an empty string.
		return getPreferences(AppContextHolder.getContext()).getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		getPreferences(AppContextHolder.getContext()).edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		getPreferences(AppContextHolder.getContext()).edit().remove(key).commit();
	}

	public static String getValue(String key) {
		return getString(key);
	}

	public static void setValue(String key, String value) {
		putString(key, value);
	}

	/**
	 * 消息提醒方式：-1 关闭，0 静音，1 声音，2 振动，其余（默认 3）声音加振动
	 */
	public static String getNotifyMode(Context context) {
		// A device-wide key, not prefixed with the login id; the mode is stored as text.
		return getPreferences(context).getString(KEY_NOTIFY_MODE, "3");
	}

	public static void saveNotifyMode(Context context, String notifyMode) {
		getPreferences(context).edit().putString(KEY_NOTIFY_MODE, notifyMode).commit();
	}
}
