package com.quaralia.testtool.log;

/**
 * logcat 的日志缓冲区（-b）
 */
public enum LogBuffer {
    /**
     * The name is passed to logcat -b. Only the main buffer is offered.
     */
    MAIN("main");

    private final String name;

    LogBuffer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
