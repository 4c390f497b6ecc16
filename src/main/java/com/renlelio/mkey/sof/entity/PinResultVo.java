/*
 * Carries three PIN strings, a retry count and a cache flag alongside ResultVo, read and written
 * through plain accessors.
 */
package com.renlelio.mkey.sof.entity;

public class PinResultVo extends ResultVo {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String newPin; // 新PIN值
    String oldPin;// 旧PIN值
    String setPin; // 设置的PIN值
    /**
     * When unset, remainRetryCount reads 0 and cacheEffective reads false, the same as a real zero
     * count or a false flag.
     */
    int remainRetryCount;// 剩余重试次数
    boolean cacheEffective; // 缓存是否可用

    public String getNewPin() {
        return newPin;
    }

    public String getOldPin() {
        return oldPin;
    }

    public int getRemainRetryCount() {
        return remainRetryCount;
    }

    public String getSetPin() {
        return setPin;
    }

    public boolean isCacheEffective() {
        return cacheEffective;
    }

    public void setCacheEffective(boolean cacheEffective) {
        this.cacheEffective = cacheEffective;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public void setRemainRetryCount(int remainRetryCount) {
        this.remainRetryCount = remainRetryCount;
    }

    public void setSetPin(String setPin) {
        this.setPin = setPin;
    }

}
