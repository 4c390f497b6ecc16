/*
 * Applies AES to strings only when a SecurityParam has type 1 and at least two params, taken as
 * key and then IV; otherwise the input comes back unchanged. Encryption runs through AesUtil with
 * the raw key and IV bytes and returns Base64, while decryption is handed to nativejni.aesDecode.
 */
package com.quaralia.core.util.security;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

	public static String decryptIfEnabled(String str, SecurityParam securityParam){
		String result = str;
		if(securityParam!=null&&securityParam.getSecurityType()==1){//AES加密
			String[] params = securityParam.getSecurityParams();
			if(params!=null&&params.length>=2){
				result = decryptWithKeys(str,params[0],params[1]);
			}
		}
		return result;
	}
	
	public static String encryptIfEnabled(String str, SecurityParam securityParam) {
		String result = str;
		if(securityParam!=null&&securityParam.getSecurityType()==1){//AES加密
			String[] params = securityParam.getSecurityParams();
			if(params!=null&&params.length>=2){
				result = encryptWithKeys(str,params[0],params[1]);
			}
		}
		return result;
	}

	public static String decryptWithKeys(String str, String key, String iv) {
		String result = str;
		if(str!=null&&!TextUtils.isEmpty(iv)&&!TextUtils.isEmpty(key)) {
			try {
				result = nativejni.aesDecode(str, key, iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String encryptWithKeys(String str, String key, String iv){
		String result = str;
		if(!TextUtils.isEmpty(iv)&&!TextUtils.isEmpty(key)) {
			try {
				// AES/CBC needs key bytes 16, 24 or 32 long and IV bytes 16 long; other lengths
				// throw, and the original text is returned. Base64.DEFAULT inserts line breaks
				// into the output.
				byte[] b = AesUtil.encryptBytes(str.getBytes(), iv.getBytes(), new SecretKeySpec(key.getBytes(), "AES"));
				result= Base64.encodeToString(b,Base64.DEFAULT);
			} catch (Exception e) {
				// 加密失败时返回原文
			}
		}
		return result;
	}

	public static String bytesToHex(byte[] bytes) {
		return AesUtil.bytesToHex(bytes);
	}

	}
