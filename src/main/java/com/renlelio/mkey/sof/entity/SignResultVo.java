/*
 * Extends ResultVo with two strings for a signing result, the certificate and the signed output,
 * held as given with plain accessors and no encoding checks.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 返回对象
 */
public class SignResultVo extends ResultVo {
    /** 签名证书*/
    private String cert;
    /** 签名结果*/
    private String signData;

    public String getCert() {
        return cert;
    }

    public String getSignData() {
        return signData;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
