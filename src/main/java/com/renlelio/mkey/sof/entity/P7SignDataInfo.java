/*
 * Holds a signature, the original text and a certificate as Strings, with int fields for an
 * algorithm code and two lengths, all behind plain accessors.
 */
package com.renlelio.mkey.sof.entity;

public class P7SignDataInfo {
    private int algorithm; // 算法
    private String signBlob; // 签名数据
    /**
     * signBlobLen and certLen are stored apart from their Strings and are not computed from them,
     * so a caller that changes signBlob or cert must update the length as well.
     */
    private int signBlobLen; // 签名数据长度
    private String plainData; // 原文
    private String cert; // 证书
    private int certLen; // 证书长度

    public int getAlgorithm() {
        return algorithm;
    }

    public String getCert() {
        return cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public String getPlainData() {
        return plainData;
    }

    public String getSignBlob() {
        return signBlob;
    }

    public int getSignBlobLen() {
        return signBlobLen;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }

    public void setSignBlob(String signBlob) {
        this.signBlob = signBlob;
    }

    public void setSignBlobLen(int signBlobLen) {
        this.signBlobLen = signBlobLen;
    }

}
