/*
 * Holds the server endpoints the app calls, each built by appending an .action path to
 * ConfigConstants.interfaceUrl. The strings are computed once, when the class is initialised, so a
 * later change to the base address is not reflected in them. Callers pick a constant and send
 * requests to it; nothing here performs a request.
 */
package com.renlelio.mkey.sof.utils.api;

import app.crypto.config.ConfigConstants;

/**
 * 与手机证书服务器交互接口地址
 * 
 */
public class ApiUrls {

	/**
	 * 应用验证接口
	 */
	public static final String interfaceUrl = ConfigConstants.interfaceUrl + "/appVerify.action";
	
	/**
	 * Endpoint for /mkeyInit.action under the same base address.
	 */
	public static final String mkeyInitUrl = ConfigConstants.interfaceUrl + "/mkeyInit.action";
	
	/**
	 * 应用上传
	 */
	public static final String uploadAppUrl = ConfigConstants.interfaceUrl + "/uploadApp.action";

	/**
	 * 用户上传
	 */
	public static final String uploadUserUrl = ConfigConstants.interfaceUrl + "/uploadUser.action";

	/**
	 * 单位用户上传
	 */
	public static final String uploadEntUrl = ConfigConstants.interfaceUrl + "/uploadEnt.action";

	/**
	 * 个人申请证书接口
	 */
	public static final String applyUserCertUrl = ConfigConstants.interfaceUrl + "/applyUserCert.action";
	
	/**
	 * 更新证书接口
	 */
	public static final String updateCertUrl = ConfigConstants.interfaceUrl + "/updateCert.action";
	
	/**
	 * 证书延期接口
	 */
	public static final String extendCertUrl = ConfigConstants.interfaceUrl + "/extendCert.action";
	/**
	 * 重新申请个人用户证书接口
	 */
	public static final String reissueUserCertUrl = ConfigConstants.interfaceUrl + "/reissueUserCert.action";

	/**
	 * 更新个人证书接口
	 */
	public static final String updateCertUserUrl = ConfigConstants.interfaceUrl + "/updateCertUser.action";
	/**
	 * 单位用户申请证书接口
	 */
	public static final String applyEntCertUrl = ConfigConstants.interfaceUrl + "/applyEntCert.action";
	/**
	 * 重新申请单位用户证书接口
	 */
	public static final String reissueEntCertUrl = ConfigConstants.interfaceUrl + "/reissueEntCert.action";
	
	/**
	 * 更新单位证书接口
	 */
	public static final String updateCertEntUrl = ConfigConstants.interfaceUrl + "/updateCertEnt.action";
	/**
	 * 证书状态上送
	 */
	public static final String updateCertStatusUrl = ConfigConstants.interfaceUrl + "/upadteCertStatus.action";
	/**
	 * 获取证书数据
	 */
	public static final String getCertDataUrl = ConfigConstants.interfaceUrl + "/getCertData.action";
	/**
	 * 记录日志
	 */
	public static final String recordUserLogUrl = ConfigConstants.interfaceUrl + "/recordUserLog.action";
	
	/**
	 * 解析灾备环境
	 */
	public static final String parseDisEnvUrl = ConfigConstants.interfaceUrl + "/praseDisEnv.action";
	/**
	 * 保存证书
	 */
	public static final String saveCertUrl = ConfigConstants.interfaceUrl + "/saveCert.action";
	/**
	 * 获取服务器当前时间
	 */
	public static final String getCurrentTimeUrl = ConfigConstants.interfaceUrl + "/getCurrentTime.action";
	/**
	 * 重新申请证书验证接口
	 */
	public static final String reApplyCertCheckUrl = ConfigConstants.interfaceUrl + "/reApplyCertCheck.action";

	
	/**
	 * Only the path literal reaches the server, so renaming a field never changes the endpoint,
	 * while editing the literal does.
	 */
	public static final String getPubKeyTypeUrl = ConfigConstants.interfaceUrl + "/getPubKeyType.action";
	
	public static final String genPartPublickeyUrl = ConfigConstants.interfaceUrl + "/genPartPublickey.action";
	
	public static final String genPartSignValueUrl = ConfigConstants.interfaceUrl + "/genPartSignValue.action";
	/**
	 * Like its neighbours, this path starts with a slash, so a base address that already ends in
	 * one yields a double slash in the URL.
	 */
	public static final String partDecryptUrl = ConfigConstants.interfaceUrl + "/partDecrypt.action";

	public static final String updatePinUrl = ConfigConstants.interfaceUrl + "/updatePin.action";
	
	/**
	 * The field name and the path are spelled differently; the path is sent exactly as written,
	 * independent of the field name.
	 */
	public static final String checkWhitelistUrl = ConfigConstants.interfaceUrl + "/checkWithelist.action";
	
	/**
	 * The path uses uppercase SMS while the field uses camel case; the literal's case is what goes
	 * into the request URL.
	 */
	public static final String checkSmsCodeUrl = ConfigConstants.interfaceUrl + "/checkSMSCode.action";
	
	public static final String synchroSignRecordUrl = ConfigConstants.interfaceUrl + "/synchroSignRecord.action";
	
	public static final String regainCertInfoUrl = ConfigConstants.interfaceUrl + "/regainCertInfo.action";
	
}
