package com.quaralia.testtool.log;

import java.util.regex.Pattern;

/**
 * logcat 的输出格式（-v）和从这种格式的行里取等级的正则（第 1 组是 LogLevel 的常量名）
 */
public enum LogFilter {
    /**
     * Matches brief lines such as "W/Tag( 123): text", where group 1 is "W". Lines that don't
     * match have no level.
     */
    BRIEF("brief", Pattern.compile("^([VDIWEA])/"));

    private final String format;
    private final Pattern pattern;

    LogFilter(String format, Pattern pattern) {
        this.format = format;
        this.pattern = pattern;
    }

    public String getFormat() {
        return format;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
