package com.quaralia.core.util.security;

import com.quaralia.core.support.AppSession;

/**
 * 按应用的加密参数加密提交的文本（加密未开启时原样返回）
 */
public class EncryptUtil {

	public static String encrypt(String text) {
		// Uses the security parameters of the current AppSession at call time.
		return SecurityUtil.encryptIfEnabled(text, AppSession.getInstance().getSecurityParam());
	}
}
