/*
 * Describes one container and the certificate state tied to it, as plain fields with getters and
 * setters that store and return values unchanged.
 */
package com.renlelio.mkey.sof.entity;

public class ContainerInfo {
	//----证书信息----
	private long certNo;                //证书编号
	/**
	 * The int flags default to 0, and no setter checks them, so their allowed values come from
	 * whatever code sets them.
	 */
	private int certChangeFlag;            //证书变更标记
	private String  certApplyNo;            //证书申请流水号
	private String  appName;               //应用名
	private String  containerName;          //容器名
	private int    algkeyLen;              //密钥长度
	/**
	 * IsCertExist and IsDouble start with a capital letter while their setters take isCertExist
	 * and isDouble, so field-based tools see the capitalised names and bean-style tools see
	 * isCertExist and isDouble.
	 */
	private int    IsCertExist;            //是否存在证书
	private int    IsDouble;               //是否双证
	private String thresholdNo;             //分块密钥编号
	private int isCertImport;//证书导入类别

	public int getAlgkeyLen() {
		return algkeyLen;
	}

	public String getAppName() {
		return appName;
	}

	public String getCertApplyNo() {
		return certApplyNo;
	}

	public int getCertChangeFlag() {
		return certChangeFlag;
	}

	/**
	 * certNo is a long while certApplyNo and thresholdNo are Strings, and nothing here converts
	 * between them.
	 */
	public long getCertNo() {
		return certNo;
	}

	public String getContainerName() {
		return containerName;
	}

	public int getIsCertExist() {
		return IsCertExist;
	}

	public int getIsCertImport() {
		return isCertImport;
	}

	public int getIsDouble() {
		return IsDouble;
	}

	public String getThresholdNo() {
		return thresholdNo;
	}

	public void setAlgkeyLen(int algkeyLen) {
		this.algkeyLen = algkeyLen;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCertApplyNo(String certApplyNo) {
		this.certApplyNo = certApplyNo;
	}

	public void setCertChangeFlag(int certChangeFlag) {
		this.certChangeFlag = certChangeFlag;
	}

	public void setCertNo(long certNo) {
		this.certNo = certNo;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public void setIsCertExist(int isCertExist) {
		IsCertExist = isCertExist;
	}

	public void setIsCertImport(int isCertImport) {
		this.isCertImport = isCertImport;
	}

	public void setIsDouble(int isDouble) {
		IsDouble = isDouble;
	}

	public void setThresholdNo(String thresholdNo) {
		this.thresholdNo = thresholdNo;
	}

}
