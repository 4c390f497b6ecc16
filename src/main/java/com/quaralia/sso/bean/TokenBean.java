package com.quaralia.sso.bean;

/**
 * 功能：认证服务返回的 token（custom 内容），expires_in 单位为秒
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    /**
     * In seconds. Multiply by 1000 before adding it to System.currentTimeMillis().
     */
    public long expires_in;
}
