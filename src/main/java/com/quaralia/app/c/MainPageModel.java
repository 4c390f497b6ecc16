/*
 * Main page model that requests config, pages and tabs through callbacks and stores the
 * MainPageBean list with a checked index. It reports whether it is loaded, a next flag and the
 * page count.
 */
package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.core.net.ResponseCallback;

import java.util.List;

public interface MainPageModel {
    void requestConfig(Context context, ResponseCallback responseCallback);

    void requestPages(Context context, ResponseCallback responseCallback);

    void setPages(List<MainPageBean> tabList, int checkIndex);

    List<MainPageBean> getPages();

    boolean hasNext();

    void requestTabs(Context context, ResponseCallback responseCallback);


    boolean isLoaded();

    int getPageCount();
}
