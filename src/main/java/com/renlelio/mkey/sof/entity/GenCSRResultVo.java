/*
 * Carries a certificate request as a String together with its application number on top of
 * ResultVo, through accessors that only store and return.
 */
package com.renlelio.mkey.sof.entity;

public class GenCSRResultVo extends ResultVo {
    private String applicationNo;
    private String csr;

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getCsr() {
        return csr;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

}
