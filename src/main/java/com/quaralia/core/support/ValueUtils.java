/*
 * Small converters: text between two markers, numeric version comparison, lenient object-to-int
 * conversion, and percent-encoding of characters above 0xFF in a URL. substringBetween and
 * toIntOrDefault fall back to an empty string or a default rather than throwing.
 */
package com.quaralia.core.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数值与字符串工具
 * 
 */
public class ValueUtils {

	public static String substringBetween(String str, String before, String after) {
		try {
			// For example, "a[b]c" with "[" and "]" gives start 2 and returns "b"; when after is
			// not found, the substring call throws and "" is returned.
			int start = str.indexOf(before) + before.length();
			return str.substring(start, str.indexOf(after, start));
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}


	/**
	 * Compares dot-separated versions part by part as numbers (the leading digits of each part), so
	 * "7.10.0" is newer than "7.3.8"; a missing part counts as 0.
	 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? leadingInt(a[i]) : 0;
			int y = i < b.length ? leadingInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int leadingInt(String s) {
		int n = 0;
		// Stops at the first non-digit, so "10rc1" yields 10 and "rc" yields 0.
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	public static int toInt(Object obj) {
		return ValueUtils.toIntOrDefault(obj, 0);
	}
	public static int toIntOrDefault(Object obj, int defaultValue) {
		int value = defaultValue;
		try {
			if (obj == null) {
				return defaultValue;
			} else if (obj instanceof Integer) {
				value = (int) obj;
			} else if (obj instanceof Double) {
				// Doubles, and floats below, are truncated toward zero, so 3.9 becomes 3 and -3.9
				// becomes -3.
				value = (int) (double) obj;
			} else if (obj instanceof String) {
				// A non-numeric string throws NumberFormatException and falls back to the default.
				value = Integer.parseInt((String) obj);
			} else if (obj instanceof Long) {
				// Values above Integer.MAX_VALUE keep the default; values below Integer.MIN_VALUE
				// fail in parseInt and also return the default.
				if ((long) obj <= Integer.MAX_VALUE) {
					value = Integer.parseInt(obj + "");
				}
			} else if (obj instanceof Float) {
				value = (int) (float) obj;
			} else if (obj instanceof Boolean){
				value = (boolean)obj ? 1 : 0;
			} else if (obj instanceof Short){
				value = (int)(short)obj;
			}
		} catch (Exception ex) {
			return defaultValue;
		}
		// Types not listed above, such as Character, keep defaultValue.
		return value;
	}
	
	public static String urlEncodeNonAscii(String url) {
		try {
			// Matches every character above 0xFF, so ASCII and Latin-1 characters are left as they
			// are.
			Pattern pt = Pattern.compile("[^\\x00-\\xff]");
			Matcher m = pt.matcher(url);
			while (m.find()) {
				String match = m.group();
				// Each match becomes its UTF-8 percent encoding, for example 中 becomes %E4%B8%AD.
				String rr = URLEncoder.encode(match, "utf-8");
				url = url.replaceAll(match, rr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
