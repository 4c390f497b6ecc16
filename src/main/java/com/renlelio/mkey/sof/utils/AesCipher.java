/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed key and
 * IV held by a lazily created shared instance. encrypt turns UTF-8 text into Base64 ciphertext
 * through Base64Utils, and decrypt reverses that, so the output of one is the input of the other.
 */
package com.renlelio.mkey.sof.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	private static AesCipher instance = null;
	
	private String key = "AES_KEY_16_BYTES";
	private String iv = "0392039203920300";
	
	private AesCipher() {}
	/**
	 * The instance is created on the first call and reused on every later call.
	 */
	public static AesCipher getInstance() {
		if (instance == null) {
			instance = new AesCipher();
		}
		
		return instance;
	}

	public String decrypt(String data) throws Exception{
		try {
			byte[]raw=key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");    
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");   
	        //使用CBC模式，需要一个向量iv，可增加加密算法的强度   
	        IvParameterSpec morecial = new IvParameterSpec(iv.getBytes());   
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, morecial); 
	        byte[] originalData = cipher.doFinal(Base64Utils.decodeBase64(data));

			return new String(originalData,"utf-8");
		}catch (Exception e){
			// Any failure, such as malformed Base64 or a padding mismatch, returns null instead of
			// propagating, so callers must test the result for null.
			return null;
		}
}

	public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");        
        IvParameterSpec param = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, param);
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
        return Base64Utils.encodeBase64(encrypted);
    }
}
