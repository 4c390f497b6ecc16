package com.renlelio.mkey.sof.utils;

import android.util.Base64;

/**
 * Base64 编解码（不换行）
 */
public class Base64Utils {

    public static String encodeBase64(byte[] data) {
        return encodeBase64(data, 0, data.length);
    }

    public static String encodeBase64(byte[] data, int len) {
        return encodeBase64(data, 0, len);
    }

    /**
     * NO_WRAP gives a single line with no line breaks. Decoding throws IllegalArgumentException on
     * bad Base64, and callers catch that.
     */
    public static String encodeBase64(byte[] data, int offset, int len) {
        return Base64.encodeToString(data, offset, len, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
