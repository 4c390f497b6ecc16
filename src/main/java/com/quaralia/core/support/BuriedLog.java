/*
 * Appends timestamped lines to one log file per day under a buried subfolder of the log directory.
 * It also prunes dated log files once they are five or more days old. LOG_DIR is a public static
 * field, so callers can redirect writes, and cleanup then covers both the default directory and
 * the redirected one.
 */
package com.quaralia.core.support;

import com.quaralia.core.util.file.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuriedLog {

	/** 日志目录 */
	public static String LOG_DIR = getDefaultLogDir();

	public static void writeLog(String msg) {
		String tag = "[" + DateUtils.formatDate(new Date(), DateUtils.DATE_TIME_PATTERN) + "] ";
		String loginfo = tag + msg;
		String filename = DateUtils.formatDate(new Date(), "yyyy-MM-dd") + ".log";
		// LOG_DIR is joined to "buried" with no separator, so LOG_DIR is expected to end with one.
		String pathname = getBuriedLogDir() + File.separator + filename;
		// Creates the folder on every write, so the first line of a day still has a target even if
		// the folder was removed.
		FileUtil.createDirectory(getBuriedLogDir());

		FileUtil.appendLine(pathname, loginfo);
	}

	public static String getBuriedLogDir() {
		return LOG_DIR + "buried";
	}

	private static String getDefaultLogDir() {
		return PathUtil.getLogDir();
	}

	public static void cleanOldLogs() {
		String logDir = getDefaultLogDir();

		deleteExpiredLogs(new File(logDir));
		if (!LOG_DIR.equals(logDir)) {
			deleteExpiredLogs(new File(LOG_DIR));
		}
	}

	private static void deleteExpiredLogs(File file) {
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		String currentdate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		// Formatting and re-parsing with the date-only pattern truncates now to midnight, so file
		// ages are counted in whole days.
		Date currentDate = DateUtils.parseDate(currentdate, "yyyy-MM-dd");
		File[] children = file.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (!child.exists()) {
				continue;
			}

			if (child.isFile()) {
				// 如果日志文件名为 2017-05-09_crash.log 则获取2017-05-09
				// 如果日志文件名为 2017-05-09.log 则获取2017-05-09
				String filename;
				// Takes the name prefix before the first underscore, or else before the first dot.
				if (child.getName().contains("_")) {
					filename = child.getName().substring(0, child.getName().indexOf("_"));
				} else {
					filename = child.getName().substring(0, child.getName().indexOf("."));
				}

				Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
				Matcher isNum = pattern.matcher(filename);
				// Files whose prefix is not a yyyy-MM-dd date are deleted outright.
				if (isNum.matches()) {
					Date date = DateUtils.parseDate(filename, "yyyy-MM-dd");
					// The limit 5 * 24 * 3600 * 1000 is 432,000,000 ms, within int range, so a
					// file dated five days before today is removed.
					if (date != null && currentDate != null) {
						// 文件名日期跟当前日期差距五天，删除
						if (currentDate.getTime() - date.getTime() >= 5 * 24 * 3600 * 1000) {
							child.delete();
						}
					}
				} else {
					child.delete();
				}
			} else if (child.isDirectory()) {
				// 递归删除文件夹
				deleteExpiredLogs(child);
			}
		}
	}

}
