package com.quaralia.core.util.security;

/**
 * 登录密码的加密
 */
public class PasswordEncoder {

	public static String encode(String password) {
		// Passwords get the same transformation as any other submitted text.
		return EncryptUtil.encrypt(password);
	}
}
