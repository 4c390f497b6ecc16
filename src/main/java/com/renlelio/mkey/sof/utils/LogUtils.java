package com.renlelio.mkey.sof.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void logInfo(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log.i rejects a null message.
        Log.i(tag, String.valueOf(msg));
    }
}
