/*
 * Lists what a page host hands to the page logic: the bean, controller, card, navigation bar and
 * search control, progress bar, web view and its layout, and refresh color, state and enabling.
 * EJSFragment implements it by returning or acting on its own fields, and passes itself to the
 * EJSPageController it creates.
 */
package com.quaralia.ejs.view;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.control.SearchBarView;
import com.quaralia.ui.widget.cardview.CardActions;

public interface EJSHost {
    //获取卡片对象
    CardActions getCardView();

    EJSPageController getController();

    SearchBarView getNavControl();

    PageControl getNavBar();

    ProgressBar getProgressBar();

    EJSWebView getWebView();

    /** The layout that holds the web view in the page (the pull-to-refresh layout). */
    ViewGroup getWebLayout();

    EJSBean getBean();

    void setRefreshColor(int color);

    void setRefreshing(boolean refreshing);

    void setRefreshEnabled(boolean enable);
}
