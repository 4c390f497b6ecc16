/*
 * Main page display that receives the page list with a checked index, shows a fragment with bound
 * data, and refreshes.
 */
package com.quaralia.app.c;

import android.support.v4.app.Fragment;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.ui.baseactivity.control.ControlMarker;

import java.util.List;

public interface MainPageView extends ControlMarker {
    void setPages(List<MainPageBean> tabList, int checkIndex);

    void showFragment(Fragment fragment, Object bindData);

    void refresh();
}
