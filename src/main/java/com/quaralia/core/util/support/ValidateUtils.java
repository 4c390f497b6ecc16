package com.quaralia.core.util.support;

import android.text.TextUtils;

/**
 * 输入格式校验
 */
public class ValidateUtils {

	/** 11 位手机号 */
	public static boolean isMobile(String text) {
		// matches() must cover the whole string, so a "+86" prefix or any extra character fails.
		return !TextUtils.isEmpty(text) && text.matches("1[3-9]\\d{9}");
	}

	/** 固定电话，可带区号和分机号，如 010-12345678、0571-1234567-123 */
	public static boolean isTelephone(String text) {
		return !TextUtils.isEmpty(text) && text.matches("(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?");
	}

	public static boolean isEmail(String text) {
		return !TextUtils.isEmpty(text) && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNumber(String text) {
		// Accepts ASCII digits of any length, with no sign or decimal point.
		return !TextUtils.isEmpty(text) && text.matches("\\d+");
	}
}
