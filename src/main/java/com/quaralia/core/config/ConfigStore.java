package com.quaralia.core.config;

/**
 * 按键读取本地保存的配置值
 */
public class ConfigStore {

	public static String getValue(String key) {
		// A key never written reads as an empty string.
		return PreferenceUtil.getValue(key);
	}
}
