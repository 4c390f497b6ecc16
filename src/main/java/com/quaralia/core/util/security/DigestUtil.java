package com.quaralia.core.util.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class DigestUtil {

	/**
	 * MD5 摘要的十六进制串
	 */
	public static String digest(byte[] data) {
		try {
			return SecurityUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
