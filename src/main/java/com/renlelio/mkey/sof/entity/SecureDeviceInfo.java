/*
 * Mutable holder for a set of device-description values: three strings, five ints and a reserved
 * string, each reached only through a plain getter and setter pair. The setters store whatever
 * they are given without checks, and nothing here computes or converts a value, so an object that
 * is never filled returns null for every string and 0 for every int.
 */
package com.renlelio.mkey.sof.entity;

public class SecureDeviceInfo {
    /** 手机商标生产者*/
    private String manuFacturer;
    /**
     * Stored exactly as passed; no format or length is enforced.
     */
    private String serialNumber;
    /** 版本号*/
    private String version;
    /**
     * The three capability ints are kept as raw numbers; this class gives no meaning to their
     * values or ranges.
     */
    private int algAsymCap;
    private int algSymCap;
    private int algHashCap;
    /**
     * Two independent size values, with no check that either is positive or that they relate to
     * each other.
     */
    private int maxBufferSize1;
    private int maxBufferSize2;
    private String reserved;

    public int getAlgAsymCap() {
        return algAsymCap;
    }

    public int getAlgHashCap() {
        return algHashCap;
    }

    public int getAlgSymCap() {
        return algSymCap;
    }

    public String getManuFacturer() {
        return manuFacturer;
    }

    public int getMaxBufferSize1() {
        return maxBufferSize1;
    }

    public int getMaxBufferSize2() {
        return maxBufferSize2;
    }

    public String getReserved() {
        return reserved;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setAlgAsymCap(int algAsymCap) {
        this.algAsymCap = algAsymCap;
    }

    public void setAlgHashCap(int algHashCap) {
        this.algHashCap = algHashCap;
    }

    public void setAlgSymCap(int algSymCap) {
        this.algSymCap = algSymCap;
    }

    public void setManuFacturer(String manuFacturer) {
        this.manuFacturer = manuFacturer;
    }

    public void setMaxBufferSize1(int maxBufferSize1) {
        this.maxBufferSize1 = maxBufferSize1;
    }

    public void setMaxBufferSize2(int maxBufferSize2) {
        this.maxBufferSize2 = maxBufferSize2;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
