/*
 * Hashes a string with SM3Digest and returns the 32-byte digest as 64 uppercase hex characters.
 */
package com.quaralia.sm;

public class SM3Hash {
    public static String hash(String msg) {
        byte[] out = new byte[32];
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // different platforms.
        byte[] msgBytes = msg.getBytes();
        SM3Digest digest = new SM3Digest();
        digest.update(msgBytes, 0, msgBytes.length);
        digest.doFinal(out, 0);
        return new String(org.bouncycastle.util.encoders.Hex.encode(out)).toUpperCase();
    }
}
