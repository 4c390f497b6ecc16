package com.quaralia.core;

/**
 * 功能：core 模块的版本信息（JSBridge、UtilApi、SsoRequestBuilder、ConfigActivity 通过反射读取）
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "7.3.8";
}
