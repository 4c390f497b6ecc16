/*
 * Gathers many String values, plus a nested User and Enterprise, into one mutable object: a result
 * code and description, a time, application and certificate identifiers, and certificate and key
 * material. Every accessor only stores or returns its field, with no parsing and no checks across
 * fields.
 */
package com.renlelio.mkey.sof.entity;

public class NetResultVo {
    private User user;

    /**
     * resultCode is a String, not a number, so callers compare it with equals rather than ==, and
     * a missing code reads as null.
     */
    private String resultCode;
    private String resultDesc;
    /**
     * currentTime is kept as text; nothing here parses it or checks its format.
     */
    private String currentTime;
    private String parameter;
    private String checkMark;
    private String applicationState;
    /**
     * getEnterprise and getUser return the same nested objects that were set, so edits made
     * through them change this object too.
     */
    private Enterprise enterprise;
    private String applicationNo;
    private String certNo;
    private String protectedType;
    /**
     * The short fields r, s2, T2, P1 and s3 are plain Strings with no relation enforced among
     * them. Under JavaBeans naming their accessors give the properties r, s2, t2, p1 and s3, so T2
     * and P1 differ in case from their bean names.
     */
    private String r;
    private String s2;
    private String T2;
    private String P1;
    private String s3;
    /**
     * encCert and signCert also appear in ApplyCertResultVo, and encKey, symAlg and pfxCertPin in
     * EncKeyInfo, but this class extends neither, so values must be copied across field by field.
     */
    private String encCert;
    private String signCert;
    private String encKey;
    private String symAlg;
    private String padding;
    private String sm4DigitalEnvelope;
    private String pubKeyBlobType;
    private String pfxCertPin;
    private String ecsn;
    private String scsn;
    /**
     * mkeyState is a String here while MKeyInfo keeps mKeyStatus as an int, so moving a value
     * between them needs a conversion.
     */
    private String mkeyState;

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getApplicationState() {
        return applicationState;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCheckMark() {
        return checkMark;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getEcsn() {
        return ecsn;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncKey() {
        return encKey;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public String getMkeyState() {
        return mkeyState;
    }

    /**
     * Accessors exist for every field and only read or assign it; none derives a value or checks
     * another field.
     */
    public String getP1() {
        return P1;
    }

    public String getPadding() {
        return padding;
    }

    public String getParameter() {
        return parameter;
    }

    public String getPfxCertPin() {
        return pfxCertPin;
    }

    public String getProtectedType() {
        return protectedType;
    }

    public String getPubKeyBlobType() {
        return pubKeyBlobType;
    }

    public String getR() {
        return r;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getScsn() {
        return scsn;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getSm4DigitalEnvelope() {
        return sm4DigitalEnvelope;
    }

    public String getSymAlg() {
        return symAlg;
    }

    public String getT2() {
        return T2;
    }

    public User getUser() {
        return user;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setApplicationState(String applicationState) {
        this.applicationState = applicationState;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCheckMark(String checkMark) {
        this.checkMark = checkMark;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setEcsn(String ecsn) {
        this.ecsn = ecsn;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public void setMkeyState(String mkeyState) {
        this.mkeyState = mkeyState;
    }

    public void setP1(String p1) {
        this.P1 = p1;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setPfxCertPin(String pfxCertPin) {
        this.pfxCertPin = pfxCertPin;
    }

    public void setProtectedType(String protectedType) {
        this.protectedType = protectedType;
    }

    public void setPubKeyBlobType(String pubKeyBlobType) {
        this.pubKeyBlobType = pubKeyBlobType;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public void setScsn(String scsn) {
        this.scsn = scsn;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSm4DigitalEnvelope(String sm4DigitalEnvelope) {
        this.sm4DigitalEnvelope = sm4DigitalEnvelope;
    }

    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }

    public void setT2(String t2) {
        this.T2 = t2;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
