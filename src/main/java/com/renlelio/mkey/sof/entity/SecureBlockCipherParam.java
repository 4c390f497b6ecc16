/*
 * Holds block cipher settings, three int values and an IV byte array, each stored and returned as
 * given with no checks.
 */
package com.renlelio.mkey.sof.entity;

public class SecureBlockCipherParam {
    private int feedBitLen;
    /**
     * ivLen is set separately from iv, so setIv(new byte[16]) leaves ivLen at 0 until setIvLen(16)
     * is called.
     */
    private int ivLen;
    private int paddingType;
    private byte[] iv;


    public int getFeedBitLen() {
        return feedBitLen;
    }

    public byte[] getIv() {
        return iv;
    }

    public int getIvLen() {
        return ivLen;
    }

    public int getPaddingType() {
        return paddingType;
    }

    public void setFeedBitLen(int feedBitLen) {
        this.feedBitLen = feedBitLen;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setIvLen(int ivLen) {
        this.ivLen = ivLen;
    }

    public void setPaddingType(int paddingType) {
        this.paddingType = paddingType;
    }

}
