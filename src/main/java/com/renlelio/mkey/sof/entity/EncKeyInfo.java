/*
 * Adds four String fields describing an encrypted key to ResultVo, each with an unchecked getter
 * and setter; ApplyCertResultVo extends it to reuse them.
 */
package com.renlelio.mkey.sof.entity;

public class EncKeyInfo extends ResultVo {
    private String encKey;
    private String encKeyType;
    /**
     * pfxCertPin is returned exactly as set, with no handling of null or empty values.
     */
    private String pfxCertPin;
    private String symAlg;

    public String getEncKey() {
        return encKey;
    }

    public String getEncKeyType() {
        return encKeyType;
    }

    public String getPfxCertPin() {
        return pfxCertPin;
    }

    public String getSymAlg() {
        return symAlg;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setEncKeyType(String encKeyType) {
        this.encKeyType = encKeyType;
    }

    public void setPfxCertPin(String pfxCertPin) {
        this.pfxCertPin = pfxCertPin;
    }

    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }

}
