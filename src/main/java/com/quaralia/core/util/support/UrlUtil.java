package com.quaralia.core.util.support;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 地址格式判断
 */
public class UrlUtil {

	private static final Pattern URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s/?#]+([/?#]\\S*)?$");

	/**
	 * 是否为 协议://主机[:端口][路径] 形式的地址（如 http://、tcp://）
	 */
	public static boolean isUrl(String url) {
		// Leading and trailing spaces are trimmed before matching.
		return !TextUtils.isEmpty(url) && URL.matcher(url.trim()).matches();
	}
}
