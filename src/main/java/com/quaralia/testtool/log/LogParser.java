/*
 * Wraps a line in a LogEntry and sets its level from the first capture group of the filter's
 * pattern, falling back to U.
 */
package com.quaralia.testtool.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志解析器，用正则从日志行中解析日志等级
 */
public class LogParser {
    private Pattern pattern;

    public LogParser(LogFilter config) {
        pattern = config.getPattern();
    }

    private LogLevel parseLevel(String input) {
        if (pattern == null)
            return LogLevel.U;
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            // Group 1 must spell a LogLevel constant exactly; any other text makes valueOf throw
            // IllegalArgumentException.
            return LogLevel.valueOf(matcher.group(1));
        }

        return LogLevel.U;
    }

    public LogEntry parse(String line) {
        LogEntry entry = new LogEntry(line);
        entry.setLevel(parseLevel(line));

        return entry;
    }
}
