/*
 * Groups one business user, identified by a number and a name, with the certificates held for that
 * user.
 */
package com.renlelio.mkey.sof.entity;

import java.util.List;

/**
 * 用户证书信息
 */
public class UserCert {
    /** 业务编号*/
    private String businessNO;
    /** 业务用户名*/
    private String businessUserName;
    /** 证书列表*/
    private List<CertInfo> certList;

    public String getBusinessNO() {
        return businessNO;
    }

    public String getBusinessUserName() {
        return businessUserName;
    }

    public List<CertInfo> getCertList() {
        return certList;
    }

    public void setBusinessNO(String businessNO) {
        this.businessNO = businessNO;
    }

    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    /**
     * The list reference is kept as passed, not copied, so later changes made through either
     * reference show up through the other; null is accepted.
     */
    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }
}
