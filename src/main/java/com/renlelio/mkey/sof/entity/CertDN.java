/*
 * Holds the parts of a certificate name as separate Strings, with ResultVo as its base so one
 * object can also be handed back as a result. The accessors only store and return values.
 */
package com.renlelio.mkey.sof.entity;

public class CertDN extends ResultVo {
    /**
     * Under JavaBeans naming, getCN and getOU yield properties CN and OU, while getL and getS
     * yield l and s, so name-based mapping must use those forms.
     */
    private String CN; // 通用名
    private String L; // 地址
    private String OU; // 部门名称
    private String Org; // 组织
    private String S; // 省份
    private String Email; // 邮箱
    private String CommonName; // 证书名称

    public String getCN() {
        return CN;
    }

    public String getCommonName() {
        return CommonName;
    }

    public String getEmail() {
        return Email;
    }

    public String getL() {
        return L;
    }

    public String getOU() {
        return OU;
    }

    public String getOrg() {
        return Org;
    }

    public String getS() {
        return S;
    }

    public void setCN(String cN) {
        CN = cN;
    }

    public void setCommonName(String commonName) {
        CommonName = commonName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setL(String l) {
        L = l;
    }

    public void setOU(String oU) {
        OU = oU;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public void setS(String s) {
        S = s;
    }

}
