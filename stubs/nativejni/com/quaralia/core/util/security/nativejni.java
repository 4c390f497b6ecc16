package com.quaralia.core.util.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's native JNI library class {@code nativejni} (a .so that no registry serves).
 * It does the AES decryption asked of it, in Java: Base64 text, AES/CBC with PKCS#7 padding, using
 * the key and iv it is given (their UTF-8 bytes), the reverse of SecurityUtil.encryptWithKeys.
 */
public class nativejni {

	public static String aesDecode(String str, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), "UTF-8");
	}
}
