/*
 * Extends ResultVo with a phone number and an auth string for a customer allowed to use the
 * service, both stored unchecked.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 开通该业务权限的客户信息
 */
public class WhiteListInfo extends ResultVo {
    private String auth;
    /**手机号码*/
    private String phone;

    public String getAuth() {
        return auth;
    }

    public String getPhone() {
        return phone;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
