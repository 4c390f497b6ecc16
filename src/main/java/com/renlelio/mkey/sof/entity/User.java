package com.renlelio.mkey.sof.entity;

/**
 * 个人用户信息；字段名即请求参数名（ParamUtils.toMap）
 */
public class User {
    //用户名称
    private String userName;
    //证件类型
    private int cardType;
    //证件号码
    private String cardNo;
    //手机号
    private String mobile;
    //电子邮箱
    private String email;
    //性别
    private int gender;
    //地址
    private String address;
    //城市
    private String city;
    //国家
    private String country;
    //省份
    private String province;
    //邮编
    private String zipcode;
    //单位
    private String unit;
    //组织
    private String org;

    /**
     * The fields are read by name when the request parameters are built, so renaming a field
     * changes the parameter that is sent.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * cardType and gender are ints and stay 0 when they are not set.
     */
    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
