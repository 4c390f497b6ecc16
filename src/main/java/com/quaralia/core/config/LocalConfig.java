package com.quaralia.core.config;

/**
 * 本地配置，与 PreferenceUtil 同一份存储
 */
public class LocalConfig {

	public static String getConfigValue(String key) {
		// An unset key reads as an empty string.
		return PreferenceUtil.getValue(key);
	}

	public static void setConfigValue(String key, String value) {
		PreferenceUtil.setValue(key, value);
	}
}
