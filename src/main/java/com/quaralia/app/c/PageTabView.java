/*
 * Startable tab bar for main pages that shows tabs with a checked index, returns a page by index
 * and refreshes.
 */
package com.quaralia.app.c;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.ui.baseactivity.control.Startable;

import java.util.List;

/**
 * 主页tab页
 */
public interface PageTabView extends Startable {
    void showTabs(List<MainPageBean> list, int checkIndex);

    MainPageBean getPage(int index);

    void refresh();
}
