/*
 * Pairs a String with a byte array on top of ResultVo; setPlainData keeps the caller's array and
 * getPlainData returns that same array.
 */
package com.renlelio.mkey.sof.entity;

public class AsymdencryptResultVo extends ResultVo {
    private String data;
    private byte[] plainData;

    public String getData() {
        return data;
    }

    public byte[] getPlainData() {
        return plainData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPlainData(byte[] plainData) {
        this.plainData = plainData;
    }

}
