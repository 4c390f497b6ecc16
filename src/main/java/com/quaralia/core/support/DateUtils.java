/*
 * Formats and parses dates with SimpleDateFormat patterns and maps weekdays and recent days to
 * Chinese labels. formatRelativeDay chains the others: it takes today from getCurrentDateTime and
 * walks back with getPreviousDay to match yesterday and the day before.
 */
package com.quaralia.core.support;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date, String formatStr) {
		// 根据指定的格式将日期转成字符串
		if (date != null) {
			// Locale.ENGLISH keeps month and day names fixed regardless of device language; a null
			// date gives an empty string.
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr, Locale.ENGLISH);
			return dateFormat.format(date);
		}
		return "";
	}

	public static String getCurrentWeekday() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6, the
		// range getWeekdayName maps, with 0 as Sunday.
		return getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	public static String getCurrentDateTime() {
		return formatDate(new Date(), DATE_TIME_PATTERN);
	}

	public static Date parseDate(String date, String pattern) {
		// Uses the default locale and returns null when the text does not match the pattern.
		java.text.SimpleDateFormat formattor = new java.text.SimpleDateFormat(pattern);
		Date returndate = null;
		try {
			returndate = formattor.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return returndate;
	}

	public static String getPreviousDay(String date) {
		String previousDay;
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = null;
		try {
			// The input must be in yyyy-MM-dd form.
			mDate = sdf.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		calendar.setTime(mDate);
		int day = calendar.get(Calendar.DATE);
		// Calendar.DATE，表示月份中的某天。
		// Calendar.DAY_OF_WEEK，表示星期中的某天。
		calendar.set(Calendar.DATE, day - 1);
		// Setting day 1 to 0 is accepted by the lenient calendar and rolls back to the last day of
		// the previous month, so month and year borders work.
		previousDay = sdf.format(calendar.getTime());
		return previousDay;
	}

	public static String getWeekday(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(date);
		return getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/**
	 * 今天返回时间，昨天、前天返回对应文字，其余返回日期
	 */
	public static String formatRelativeDay(String dateTime) {
		if (TextUtils.isEmpty(dateTime)) {
			return "";
		}
		String[] datetimeArray = dateTime.split(" ");
		String day = datetimeArray[0];
		String time = "";
		if (datetimeArray.length > 1) {
			time = datetimeArray[1];
		}

		// Cuts a seconds part at the last colon, so 08:30:15 becomes 08:30 while 08:30 stays as it
		// is.
		if (time.length() > 5) {
			time = time.substring(0, time.lastIndexOf(":"));
		}

		String today = getCurrentDateTime().split(" ")[0];
		String yesterday = getPreviousDay(today);
		String theDayBeforeYesterday = getPreviousDay(yesterday);
		// For today only the time is returned, which is empty when the input had no time part.
		if (day.equals(today)) {
			return time;
		} else if (yesterday.equals(day)) {
			return "昨天";
		} else if (theDayBeforeYesterday.equals(day)) {
			return "前天";
		}
		return day;
	}

	/**
	 * Any value outside 0 to 6 gives an empty string.
	 */
	public static String getWeekdayName(int weekday) {
		switch (weekday) {
		case 1:
			return "星期一";
		case 2:
			return "星期二";
		case 3:
			return "星期三";
		case 4:
			return "星期四";
		case 5:
			return "星期五";
		case 6:
			return "星期六";
		case 0:
			return "星期日";
		default:
			return "";
		}
	}

}
