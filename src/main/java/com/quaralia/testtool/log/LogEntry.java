/*
 * Holds one raw log line, its parsed level and a selection flag that the adapter toggles in select
 * mode. The level stays null until setLevel is called.
 */
package com.quaralia.testtool.log;

/**
 * 单行日志实体
 *
 */
public class LogEntry {
    private String text;//日志内容
    private LogLevel level;//日志等级
    private boolean selected;//是否选中，用于多选删除

    public LogEntry(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }


    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
