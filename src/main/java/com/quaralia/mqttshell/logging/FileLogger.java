/*
 * Appends timestamped lines to one log file per day inside a given directory, and creates the
 * directory when it is missing.
 */
package com.quaralia.mqttshell.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class FileLogger {

    public static void appendDailyLog(String dir, String line) throws FileNotFoundException {
        Date now = new Date();
        // The file name and the time prefix both come from the same now, so each line is filed
        // under the day its timestamp shows.
        String fileName = DateUtil.format(now, "yyyy-MM-dd") + ".log";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String filePath = dir + "/" + fileName;
        String timePrefix = DateUtil.format(now, "HH:mm:ss") + " - ";
        appendLine(filePath, timePrefix + line);
    }

    public static void appendLine(String filePath, String line) throws FileNotFoundException {
        // Opening with append set to true keeps earlier lines. Each call opens the file, writes
        // one CRLF-terminated line and closes it.
        PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(filePath, true)));
        writer.write(line);
        writer.write("\r\n");
        writer.close();
    }

}
