/*
 * Holds a key's ID, status and upload flag through plain accessors; the int fields default to 0
 * until set.
 */
package com.renlelio.mkey.sof.entity;

public class MKeyInfo {
    private String mKeyId;            //密钥ID
    private int mKeyStatus;        //密钥状态
    private int isUpload;            //是否上传

    public int getIsUpload() {
        return isUpload;
    }

    /**
     * The lower-case m after get and set gives the bean property names mKeyId and mKeyStatus.
     */
    public String getmKeyId() {
        return mKeyId;
    }

    public int getmKeyStatus() {
        return mKeyStatus;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setmKeyId(String mKeyId) {
        this.mKeyId = mKeyId;
    }

    public void setmKeyStatus(int mKeyStatus) {
        this.mKeyStatus = mKeyStatus;
    }
}
