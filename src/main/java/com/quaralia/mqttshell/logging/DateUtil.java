/*
 * Formats dates as text with SimpleDateFormat patterns, as FileLogger does for its file names and
 * line prefixes.
 */
package com.quaralia.mqttshell.logging;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 格式化时间<br/>
     * 如："yyyy-MM-dd HH:mm:ss"等。
     *
     * @param date
     *            日期
     * @param format
     *            格式
     * @return 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String format(Date date, String format) {
        SimpleDateFormat sdf;
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls. A null date returns null instead of throwing.
        if (date != null) {
            sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        }else{
            return null;
        }
    }
}
