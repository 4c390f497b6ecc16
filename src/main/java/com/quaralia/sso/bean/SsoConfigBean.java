package com.quaralia.sso.bean;

/**
 * 功能：单点登录配置（SsoManager 从偏好设置 oauth-rest-url、oauth-client-id、oauth-client-secret、oauth-client-scope 读取）
 */
public class SsoConfigBean {
    /**
     * Plain holder with no defaults, so unset fields are null.
     */
    public String oauthresturl;
    public String oauthclientid;
    public String oauthclientsecret;
    public String oauthscope;
}
