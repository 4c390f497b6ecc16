package com.quaralia.core.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.util.file.FileUtil;

import java.io.File;

/**
 * 应用的存储目录，返回的目录路径都以分隔符结尾
 */
public class PathUtil {

	/**
	 * 应用存储根目录：外部存储上的应用目录，不可用时用内部 files 目录
	 */
	public static String getStoragePath() {
		Context context = AppContextHolder.getContext();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; then the internal
		// files directory is used.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The trailing separator lets callers append names directly, e.g. getStoragePath() +
		// "audio".
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 文件选择的根目录（SD 卡）
	 */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static String getDir(String name) {
		File dir = new File(getStoragePath() + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getLogDir() {
		return getDir("log");
	}

	public static String getImageDirectory() {
		return getDir("image");
	}

	public static String getScreenshotPath() {
		return getDir("screenshot");
	}

	private static String getCachePath() {
		return getDir("cache");
	}

	/**
	 * 下载目录，type 不为空时为其下的子目录
	 */
	public static String getDirPath(String type) {
		// For example, type "pdf" gives <storage>/download/pdf/, and an empty type gives
		// <storage>/download/.
		return getDir(TextUtils.isEmpty(type) ? "download" : "download" + File.separator + type);
	}

	public static String getDirByType(String type) {
		return getDirPath(type);
	}

	public static long getCacheSize() {
		return FileUtil.getFolderSize(new File(getCachePath()));
	}

	public static String getCacheSizeText() {
		return FileUtil.formatSize(getCacheSize());
	}

	public static void clearCache() {
		// Deletes only the contents; the cache directory itself is kept.
		File[] children = new File(getCachePath()).listFiles();
		if (children != null) {
			for (File child : children) {
				FileUtil.deleteFile(child);
			}
		}
	}
}
