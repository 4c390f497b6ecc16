package com.quaralia.core.config;

/**
 * 本地配置的键名
 */
public class ConfigKeys {

	public static String getComingCallKey() {
		// Same per-user key as AppConfig.getCallerInfoKey.
		return AppConfig.getCallerInfoKey();
	}
}
