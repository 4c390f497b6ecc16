package com.quaralia.ui.baseactivity.control;

import com.quaralia.ui.R;

/**
 * 主题管理，提供当前导航栏主题
 */
public class ThemeManager {
    private static ThemeManager instance;
    private ThemeBean currentTheme;

    /**
     * Synchronized so two first calls at once still create one instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
        currentTheme = new ThemeBean();
        currentTheme.themeId = "default";
        currentTheme.topbarBackground = R.color.nb_bg;
        currentTheme.topbarBackImage = R.mipmap.img_back_nav_btn;
        currentTheme.topbarButtonTextColor = R.color.text_blue;
        currentTheme.topbarTitleTextColor = R.color.text_black;
    }

    /**
     * Returns the shared bean itself, so a change made by one caller is seen by all later callers.
     */
    public ThemeBean getCurrentTheme() {
        return currentTheme;
    }
}
