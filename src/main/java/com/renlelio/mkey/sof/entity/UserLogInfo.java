/*
 * One operation log record: who acted, on which certificate, what was done, how it ended and when,
 * as plain fields with getters and setters and no checks.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 用户操作日志
 */
public class UserLogInfo {
    /**id*/
    private int id;
    /**业务用户名*/
    private String businessUserName;
    /**证书id*/
    private long certNo;
    /**操作*/
    private int operation;
    /**结果*/
    private int result;
    /**失败原因*/
    private String failReason;
    /**操作时间*/
    private String operationTime;
    /**
     * Unlabelled string carried with the record; only its own accessors read or write it.
     */
    private String code;

    public String getBusinessUserName() {
        return businessUserName;
    }

    public long getCertNo() {
        return certNo;
    }

    public String getCode() {
        return code;
    }

    public String getFailReason() {
        return failReason;
    }

    public int getId() {
        return id;
    }

    public int getOperation() {
        return operation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public int getResult() {
        return result;
    }

    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    /**
     * The certificate id is a long, so unlike the int id it can hold values above 2147483647.
     */
    public void setCertNo(long certNo) {
        this.certNo = certNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Operation and result are stored as bare int codes; nothing here maps them to names or limits
     * them to allowed values.
     */
    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * The time is kept as free text; no date format is parsed or enforced.
     */
    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
