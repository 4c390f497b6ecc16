/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key derived from a password by
 * PBKDF2, and encodes ciphertext as uppercase hex. The salt and IV live in two files in the app's
 * private storage. The first call that needs one fills it from SecureRandom and writes it, and
 * later calls read it back, so all calls on one install share them. encryptBytes and decryptBytes
 * are also public, for callers that supply their own key and IV.
 */
package com.quaralia.core.util.security;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * Expects the hex from encrypt; null or empty input returns "" without touching the salt or IV
	 * files.
	 */
	public static String decrypt(String password, String cipherText) {
		if (!TextUtils.isEmpty(cipherText)) {
			SecretKey key = deriveKey(password, 32);
			byte[] plainText = decryptBytes(hexToBytes(cipherText),
					getIv(), key);
			// Bytes become text in the platform default charset, which matches getBytes in
			// encrypt.
			return new String(plainText);
		}
		else {
			return "";
		}

	}
	public static String encrypt(String password, String plainText) {
		if(!TextUtils.isEmpty(plainText)){
			// A size of 32 bytes gives a 256-bit AES key.
			SecretKey key = deriveKey(password, 32);
			byte[] cipherText = encryptBytes(plainText.getBytes(),
					getIv(), key);
			return bytesToHex(cipherText);
		}else {
			return "";
		}
	}

	private static void writeFile(String name, byte[] bytes) {
		try {
			FileOutputStream out = AppContextHolder.getContext()
					.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't write to " + name, e);
		}
	}
	public static byte[] decryptBytes(byte[] cipherText, byte[] iv,
			SecretKey key) {
		return doCipher(cipherText, key, iv, Cipher.DECRYPT_MODE);
	}

	public static byte[] encryptBytes(byte[] plainText, byte[] iv,
			SecretKey key) {
		return doCipher(plainText, key, iv, Cipher.ENCRYPT_MODE);
	}

	private static byte[] doCipher(byte[] input, SecretKey key, byte[] iv,
			int mode) {
		byte[] ret = input;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			cipher.init(mode, key, new IvParameterSpec(iv));
			ret = cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			// A wrong key or bad padding during decryption surfaces here as a RuntimeException,
			// not as a null result.
			throw new RuntimeException("Cipher operation failed", e);
		}
		return ret;
	}

	private static byte[] getSalt() {
		byte[] salt = new byte[32];
		loadOrCreate("salt", salt);
		return salt;
	}

	/**
	 * Fills bytes in place; the buffer length sets how many bytes are generated and later expected
	 * from the file (32 for the salt, 16 for the IV).
	 */
	private static void loadOrCreate(String filename, byte[] bytes) {
		if (fileExists(filename)) {
			readFile(filename, bytes);
		} else {
			SecureRandom random = new SecureRandom();
			random.nextBytes(bytes);
			writeFile(filename, bytes);
		}
	}
	/**
	 * Runs 100 PBKDF2 iterations over the stored salt, so one password always yields the same key
	 * on one install, because the salt is read back rather than regenerated.
	 */
	private static SecretKey deriveKey(String password, int size) {
		// PBKDF2 HMAC-SHA1
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), getSalt(),
				100, size * 8);
		try {
			SecretKey secretKey = SecretKeyFactory
					.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec);
			byte[] key = secretKey.getEncoded();
			return new SecretKeySpec(key, "AES");
		} catch (Exception e) {
			throw new RuntimeException("Deal with exceptions properly!", e);
		}
	}

	private static byte[] hexToBytes(String str) {
		// Two hex digits make each byte, and an odd trailing digit is dropped, e.g. "0A1" gives
		// {0x0A}; Integer.valueOf accepts either case, so "ff" and "FF" both give -1.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		}
		return bytes;
	}

	private static byte[] getIv() {
		byte[] iv = new byte[16];
		loadOrCreate("iv", iv);
		return iv;
	}

	private static boolean fileExists(String filename) {
		// Checks the same directory that openFileOutput and openFileInput use.
		File file = new File(AppContextHolder.getContext().getFilesDir(), filename);
		return file.exists();
	}
	private static void readFile(String name, byte[] bytes) {
		try {
			FileInputStream in = AppContextHolder.getContext().openFileInput(name);
			int offset = 0;
			// read may return fewer bytes than asked, so it loops until the buffer is full;
			// reaching end of file first means the stored file is too short, and that fails.
			while (offset < bytes.length) {
				int result = in.read(bytes, offset, bytes.length - offset);
				if (result > 0) {
					offset += result;
				} else {
					throw new RuntimeException("Couldn't read from " + name);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't read from " + name, e);
		}
	}

	static String bytesToHex(byte[] bytes) {
		// Null yields "" rather than throwing.
		if (bytes == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (byte b : bytes) {
			appendHex(sb, b);
		}
		return sb.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift drops sign-extended bits: byte 0xF3 (-13) gives (b>>4)&0x0f = 15
		// and b&0x0f = 3, so "F3".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

}
