package com.renlelio.mkey.sof.entity;

/**
 * 返回结果基类：结果码和结果描述
 */
public class ResultVo {
    /** 结果码*/
    private int resultCode;
    /** 结果描述*/
    private String resultDesc;

    /**
     * The code stays 0 until it is set. Callers compare it with ResultCode codes.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
