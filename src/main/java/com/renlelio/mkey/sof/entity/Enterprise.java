/*
 * Holds a company's registration details and one contact person's details as plain fields. Each is
 * read and written through a matching getter and setter that only store and return values, with no
 * validation, trimming or format checks.
 */
package com.renlelio.mkey.sof.entity;

public class Enterprise {
    /**
     * The company identifiers entRegNo, entCreditCode, entOrgCode and entTINNo are separate
     * Strings; nothing here requires any of them to be set or ties them together.
     */
    private String entRegNo;
    private String entName;
    //企业注册地址所在省份
    private String province;
    private String city;
    //企业邮编
    private String zipCode;
    //企业传真
    private String fax;
    //国家
    private String country;
    private String entCreditCode;
    private String entOrgCode;
    private String entTINNo;
    //企业邮箱
    private String email;
    /**
     * The fields from here down describe the contact person and are kept apart from the company's
     * own address and email fields above, so a contact's province or email may differ from the
     * company's.
     */
    private String contactMan;
    private String contactUnit;
    /**
     * contactCardType and contactGender are ints that default to 0 when unset, and no setter
     * checks their range, so the codes they carry are defined by the callers.
     */
    private int contactCardType;
    /**
     * The card number is a String, so leading zeros and letters are kept as given.
     */
    private String contactCardNo;
    private int contactGender;
    private String contactEmail;
    //联系人省份
    private String contactProvince;
    private String contactCity;
    //联系人地址
    private String contactAddress;
    //联系人邮政编码
    private String contactZipCode;
    private String contactOrg;
    /**
     * The accessor names follow this field's spelling, getContactMoblie and setContactMoblie, so
     * any mapping by name has to use it as written.
     */
    private String contactMoblie;

    /**
     * The getters return stored values unchanged, so an unset field reads as null or 0, and
     * callers must tell a missing value from real data themselves.
     */
    public String getCity() {
        return city;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactCardNo() {
        return contactCardNo;
    }

    public int getContactCardType() {
        return contactCardType;
    }

    public String getContactCity() {
        return contactCity;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public int getContactGender() {
        return contactGender;
    }

    public String getContactMan() {
        return contactMan;
    }

    public String getContactMoblie() {
        return contactMoblie;
    }

    public String getContactOrg() {
        return contactOrg;
    }

    public String getContactProvince() {
        return contactProvince;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public String getContactZipCode() {
        return contactZipCode;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getEntCreditCode() {
        return entCreditCode;
    }

    public String getEntName() {
        return entName;
    }

    public String getEntOrgCode() {
        return entOrgCode;
    }

    public String getEntRegNo() {
        return entRegNo;
    }

    public String getEntTINNo() {
        return entTINNo;
    }

    public String getFax() {
        return fax;
    }

    public String getProvince() {
        return province;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * The setters accept any value, including null or empty strings, and overwrite the previous
     * value without merging.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactCardNo(String contactCardNo) {
        this.contactCardNo = contactCardNo;
    }

    public void setContactCardType(int contactCardType) {
        this.contactCardType = contactCardType;
    }

    public void setContactCity(String contactCity) {
        this.contactCity = contactCity;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactGender(int contactGender) {
        this.contactGender = contactGender;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public void setContactMoblie(String contactMoblie) {
        this.contactMoblie = contactMoblie;
    }

    public void setContactOrg(String contactOrg) {
        this.contactOrg = contactOrg;
    }

    public void setContactProvince(String contactProvince) {
        this.contactProvince = contactProvince;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public void setContactZipCode(String contactZipCode) {
        this.contactZipCode = contactZipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntCreditCode(String entCreditCode) {
        this.entCreditCode = entCreditCode;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setEntOrgCode(String entOrgCode) {
        this.entOrgCode = entOrgCode;
    }

    public void setEntRegNo(String entRegNo) {
        this.entRegNo = entRegNo;
    }

    public void setEntTINNo(String entTINNo) {
        this.entTINNo = entTINNo;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
