/*
 * Date helpers for yyyyMMddHHmmss strings. One tests whether a stored time is at least a day old;
 * the other adds eight hours to a Z-suffixed time and reformats it.
 */
package com.renlelio.mkey.sof.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	static long currentMillis;
	/**
	 * 时间判断，大于等于1天，返回true
	 * 
	 * @param pinCacheTime
	 *            yyyyMMddHHmmss格式的时间
	 */
	public static boolean isOlderThanOneDay(String pinCacheTime) {
		long date = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			// The string is parsed in the device's default time zone. On a parse failure date
			// stays 0, so the age is measured from the epoch and the method returns true.
			date = sdf.parse(pinCacheTime).getTime();
			LogUtils.logInfo("--时间转换->>", "结果：" + date);
		} catch (ParseException e) {
			LogUtils.logInfo("--时间转换->>", "失败");
			e.printStackTrace();
		}
		currentMillis = System.currentTimeMillis();
		LogUtils.logInfo("--当前时间->>", "结果：" + currentMillis);
		// One day is 1000 × 60 × 60 × 24 = 86,400,000 ms, which still fits in an int.
		if (currentMillis - date >= (1000 * 60 * 60 * 24)) {
			return true;
		}
		return false;
	}
	
	public static String toLocalTime(String dateStr, String template){
		/*转换为东八区时间*/
		if(ParamUtils.isEmpty(template)){
			template = "yyyy-MM-dd HH:mm:ss";
		}
		if(dateStr.contains("Z")){
			// Everything from the first Z onward is cut off. Input without a Z is returned
			// unchanged, and if parsing fails the truncated string is returned without the
			// eight-hour shift.
			dateStr = dateStr.substring(0,dateStr.indexOf("Z"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				Date date = sdf.parse(dateStr);
				Calendar ca = Calendar.getInstance();
				ca.setTimeInMillis(date.getTime());
				ca.add(Calendar.HOUR, 8);
				SimpleDateFormat sdf2 = new SimpleDateFormat(template);
				dateStr = sdf2.format(ca.getTime());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dateStr;
	}
}
