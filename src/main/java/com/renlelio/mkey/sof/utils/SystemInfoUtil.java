/*
 * Wraps an Android Context to report device and app details. OS release, manufacturer and model
 * come from Build constants, and the device ID comes from the TelephonyManager obtained once in
 * the constructor. The data and APK paths come from the stored context.
 */
package com.renlelio.mkey.sof.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/*
 * 系统信息
 */
public  class SystemInfoUtil {
	// 电话管理器
	private TelephonyManager telephonyManager = null;
	
	private String fileName = "SystemInfoUtil.java";
	private String tag = "SystemInfoUtil";
	private Context context;

	public SystemInfoUtil(Context gContext) {
		LogUtils.logInfo(tag ,"TAG init");
		// 初始化数据
		telephonyManager = (TelephonyManager) gContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		context = gContext;
	}


	public String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	public String getModel(){
		return Build.MODEL;
	}

	/**
	 * 获取设备的唯一标识，
	 * 
	 * @return IMEI(international mobile equipment identification number)国际移动设备身份识别码
	 */
	public  String getImei()
    {
		
		LogUtils.logInfo(fileName,
				telephonyManager == null ? "true" : "false");
        String imei = null;
        TelephonyManager tm = telephonyManager;
        if(null != tm)
        {
            // The result is null when no telephony service was available at construction.
            imei = tm.getDeviceId();
            LogUtils.logInfo(fileName, "getIMEI tm:" + telephonyManager.toString()); 
        }
        return imei;
    }
	
	public String getDataDir(){
		// The path is composed from the package name, so package a.b gives data/data/a.b.
		String dir = "data/data/"+ context.getPackageName();
		return dir;
	}
	
	
	public String getApkPath(){
		String dir = context.getPackageResourcePath();
		return dir;
	}

}
