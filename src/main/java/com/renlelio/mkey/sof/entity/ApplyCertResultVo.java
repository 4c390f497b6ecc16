/*
 * Carries two certificates and an application number together with the encryption-key fields it
 * inherits from EncKeyInfo, all set and read through unchecked accessors.
 */
package com.renlelio.mkey.sof.entity;

public class ApplyCertResultVo extends EncKeyInfo {
    private String applicationNo; // 申请流水号
    /**
     * Each certificate is kept as a String and stays null until its setter is called.
     */
    private String encCert; // 加密证书
    private String signCert; // 签名证书

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

}
