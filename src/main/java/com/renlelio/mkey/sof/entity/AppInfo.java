/*
 * Holds one application record's values as plain mutable fields, each read and written through a
 * matching getter and setter with no checks or conversions. Unset fields keep Java's defaults
 * (null for strings, 0 for ints), so any meaning of the int flags comes from the code that fills
 * and reads them.
 */
package com.renlelio.mkey.sof.entity;

public class AppInfo {
    private String applicationNo;            //申请流水号
    private String businessNo;            //业务流水号
    private String appName;            //证书应用名称
    private String pin;                    //pin值
    private int isPinSet;                //是否设置pin
    /**
     * Both PIN time values are Strings, not numbers or dates, so any parsing or comparison is left
     * to callers.
     */
    private String pinCacheTimeST;        //pin值缓存时间
    private String pinLockTimeST;        //pin值锁定时间
    /**
     * The field starts with a capital letter while its accessors are getBusinessUserName and
     * setBusinessUserName, so tools reading fields directly see BusinessUserName but bean-style
     * tools see businessUserName.
     */
    private String BusinessUserName;        //申请人姓名
    private int appIsUpload;            //上传状态
    private int appStatus;                //应用状态

    public int getAppIsUpload() {
        return appIsUpload;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public String getBusinessUserName() {
        return BusinessUserName;
    }

    public int getIsPinSet() {
        return isPinSet;
    }

    public String getPin() {
        return pin;
    }

    public String getPinCacheTimeST() {
        return pinCacheTimeST;
    }

    public String getPinLockTimeST() {
        return pinLockTimeST;
    }

    public void setAppIsUpload(int appIsUpload) {
        this.appIsUpload = appIsUpload;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setBusinessUserName(String businessUserName) {
        this.BusinessUserName = businessUserName;
    }

    public void setIsPinSet(int isPinSet) {
        this.isPinSet = isPinSet;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPinCacheTimeST(String pinCacheTimeST) {
        this.pinCacheTimeST = pinCacheTimeST;
    }

    public void setPinLockTimeST(String pinLockTimeST) {
        this.pinLockTimeST = pinLockTimeST;
    }


}
