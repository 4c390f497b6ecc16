package com.quaralia.app.bean;

/**
 * 平台 update 接口返回的最新版本.
 */
public class UpdateBean {
    /**
     * Fields stay null until something assigns them.
     */
    public String versionname;
    public String downloadurl;
    public String content;
}
