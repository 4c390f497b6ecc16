package com.quaralia.ui.baseactivity.control;

/**
 * 导航栏主题：颜色可为资源id、ARGB色值、"#RRGGBB"或颜色资源名
 */
public class ThemeBean {
    public String themeId;
    /**
     * Readers must check each field's type before using it.
     */
    public Object topbarBackground;
    public Object topbarBackImage;
    public Object topbarButtonTextColor;
    public Object topbarTitleTextColor;
    public Object otherImage;
    public Object otherImage2;
}
