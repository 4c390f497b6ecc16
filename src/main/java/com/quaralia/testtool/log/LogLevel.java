package com.quaralia.testtool.log;

/**
 * 日志等级：常量名就是 logcat 行首的等级字母（LogParser 按名称取值），U 是解析不出等级的行
 */
public enum LogLevel {
    /**
     * Order matters: V to E are the selectable levels and are cycled by ordinal. Colors are ARGB
     * with full alpha.
     */
    V(0xFF888888), D(0xFF2A7DE1), I(0xFF2E8B57), W(0xFFE08A00), E(0xFFD93025), A(0xFF9C27B0), U(0xFF333333);

    private final int color;

    LogLevel(int color) {
        this.color = color;
    }

    /**
     * 列表中该等级日志行的文字颜色
     */
    public int getColor() {
        return color;
    }
}
