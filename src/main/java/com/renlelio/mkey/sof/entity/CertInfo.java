/*
 * Gathers a certificate's fields into one object: serial, key, algorithm, validity dates and
 * version as Strings, and subject and issuer as CertDN objects. Each field sits behind a plain
 * getter and setter with no validation.
 */
package com.renlelio.mkey.sof.entity;

public class CertInfo {
    private String certApplyNo; // 证书申请流水号
    private String serial; // 证书序列号
    private String publicKey; // 公钥
    private String signAlg; // 签名算法
    private String startDate; // 开始日期
    /**
     * subjectCN is stored apart from subject, and nothing here keeps it equal to subject.getCN();
     * setting one leaves the other unchanged.
     */
    private String subjectCN; // 证书 "CN"
    /**
     * getSubject and getIssuer return the same CertDN objects that were set, so changes made
     * through a getter change this CertInfo too.
     */
    private CertDN subject; // 证书DN
    private CertDN issuer; // 颁发者DN
    /**
     * Both dates are plain Strings, so checking a validity window means parsing them first.
     */
    private String endDate; // 结束日期
    private String version; // 版本

    public String getCertApplyNo() {
        return certApplyNo;
    }

    public String getEndDate() {
        return endDate;
    }

    public CertDN getIssuer() {
        return issuer;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSerial() {
        return serial;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public String getStartDate() {
        return startDate;
    }

    public CertDN getSubject() {
        return subject;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public String getVersion() {
        return version;
    }

    public void setCertApplyNo(String certApplyNo) {
        this.certApplyNo = certApplyNo;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIssuer(CertDN issuer) {
        this.issuer = issuer;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubject(CertDN subject) {
        this.subject = subject;
    }

    public void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
