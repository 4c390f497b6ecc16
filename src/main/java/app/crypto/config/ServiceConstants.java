/*
 * Gathers shared settings as public static, non-final fields: a version flag, three timestamp
 * values, block sizes, a default key string, service code strings, a pending flag, three mode
 * numbers and a default suffix.
 */
package app.crypto.config;

/**
 * 全局参数
 */
public class ServiceConstants {
	public static int versionFlag = 1;
	
	public static long timeStampA = 1;
	public static long timeStampB = 2;
	public static long timeStampC = 3;
	
	public static int blockSize256 = 256;
	public static int blockSize1024 = 1024;
	public static int blockSize2048 = 2048;
	
	public static String defaultKeyA = "666666";
	
	public static String serviceCodeWtnc = "WTNC";
	public static String serviceCodeWtc = "WTC";
	public static String serviceCodeWnc = "WNC";
	
	public static int pendingFlag = 0;
	
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int modeThree = 3;

	public static String defaultSuffix = "00";
}
