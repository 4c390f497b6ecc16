/*
 * Carries three byte arrays, each beside an int length field, plus two int algorithm codes, all
 * through accessors that only store and return.
 */
package com.renlelio.mkey.sof.entity;

public class P7EnvDataInfo {
    private byte[] keyCipherData; // 密钥密文
    /**
     * Each length is set on its own and never derived from its array. After setCipherData(new
     * byte[16]), cipherDataLen stays 0 until setCipherDataLen(16) is called, so callers must set
     * both.
     */
    private int keyCipherDataLen; // 密钥密文长度
    private byte[] cipherData; // 数据密文
    private int cipherDataLen; // 数据密文长度
    private int asyAlgorithm; // 非对称算法
    private int symAlgorithm; // 对称算法
    private byte[] cert; // 证书内容
    private int certLen; // 证书长度

    public int getAsyAlgorithm() {
        return asyAlgorithm;
    }

    public byte[] getCert() {
        return cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public byte[] getCipherData() {
        return cipherData;
    }

    public int getCipherDataLen() {
        return cipherDataLen;
    }

    public byte[] getKeyCipherData() {
        return keyCipherData;
    }

    public int getKeyCipherDataLen() {
        return keyCipherDataLen;
    }

    public int getSymAlgorithm() {
        return symAlgorithm;
    }

    public void setAsyAlgorithm(int asyAlgorithm) {
        this.asyAlgorithm = asyAlgorithm;
    }

    /**
     * The setters keep the caller's array and the getters return that same array, so later changes
     * to it on either side show up here.
     */
    public void setCert(byte[] cert) {
        this.cert = cert;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public void setCipherData(byte[] cipherData) {
        this.cipherData = cipherData;
    }

    public void setCipherDataLen(int cipherDataLen) {
        this.cipherDataLen = cipherDataLen;
    }

    public void setKeyCipherData(byte[] keyCipherData) {
        this.keyCipherData = keyCipherData;
    }

    public void setKeyCipherDataLen(int keyCipherDataLen) {
        this.keyCipherDataLen = keyCipherDataLen;
    }

    public void setSymAlgorithm(int symAlgorithm) {
        this.symAlgorithm = symAlgorithm;
    }

}
