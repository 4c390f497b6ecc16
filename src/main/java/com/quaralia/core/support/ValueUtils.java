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
			return str.substring(str.indexOf(before) + before.length(), str.indexOf(after));
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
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
				value = (int) (double) obj;
			} else if (obj instanceof String) {
				value = Integer.parseInt((String) obj);
			} else if (obj instanceof Long) {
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
		return value;
	}
	
	public static String urlEncodeNonAscii(String url) {
		try {
			Pattern pt = Pattern.compile("[^\\x00-\\xff]");
			Matcher m = pt.matcher(url);
			while (m.find()) {
				String match = m.group();
				String rr = URLEncoder.encode(match, "utf-8");
				url = url.replaceAll(match, rr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
