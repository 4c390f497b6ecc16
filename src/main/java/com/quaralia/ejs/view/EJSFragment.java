/*
 * Fragment that shows an EJS web page under a navigation bar, with pull-to-refresh and an optional
 * card mode. newInstance or newCardInstance put the bean and a page style into the arguments.
 * onActivityCreated sets the layout, reads the bean and calls setupViews. setupViews styles the
 * bar from URL query parameters, finds the views, creates the EJSPageController and loads the
 * page. Bar clicks, search, refresh, results and lifecycle calls then go to that controller,
 * mostly as events on its eventDispatcher.
 */
package com.quaralia.ejs.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.control.SearchBarView;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.cardview.CardActions;

import java.util.HashMap;
import java.util.Map;

/**
 * EJS页面框架,横栏 + webView
 */
public class EJSFragment extends FrmBaseFragment implements EJSHost {
    private ProgressBar progressBar;
    private EJSWebView webView;
    private EJSBean bean;
    //控制器
    private EJSPageController controller;
    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //视图头部控制
    private SearchBarView navControl;

    /**
     * Non-null only for fragments made by newCardInstance. It is what switches setupViews and
     * onNbRight into card mode.
     */
    public CardActions cardView;
    /**
     * Card web view heights: normalHeight at first and when collapsed, expandedHeight after the
     * right bar button at position 1.
     */
    private int normalHeight;
    private int expandedHeight;

    /**
     * Judges a hex color from its last six digits, weighting red, green and blue by 0.299, 0.578
     * and 0.114; a sum below 192 counts as dark. For example, 1E88E5 gives 30*0.299 + 136*0.578 +
     * 229*0.114 ≈ 113.7, so it is dark. An eight-digit value such as FF1E88E5 uses the same last
     * six digits. Fewer than six characters, or non-hex text, count as light.
     */
    private boolean isDarkColor(String color) {
        if (color.length() < 6) {
            return false;
        }

        color = color.substring(color.length() - 6);

        String firstStr = color.substring(0, 2);
        String secStr = color.substring(2, 4);// 取绿色的颜色
        String thirdStr = color.substring(4, 6);// 取蓝色的颜色
        try {
            double firstColor = Integer.parseInt((String) firstStr, 16) * 0.299;
            double secColor = Integer.parseInt((String) secStr, 16) * 0.578;
            double thirdColor = Integer.parseInt((String) thirdStr, 16) * 0.114;
            if ((firstColor + secColor + thirdColor) >= 192) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Styles the navigation bar from query parameters of the page URL. It does nothing without a
     * URL, a bar or the bar's view.
     */
    public void applyUrlStyle() {
        if (bean.pageUrl == null) {
            return;
        }
        Uri uri = Uri.parse(bean.pageUrl);
        PageControl navBar = pageControl;
        if (navBar == null || uri == null || navBar.getNbView() == null) {
            return;
        }

        String navBgColor = uri.getQueryParameter("ejs_nav_bgcolor");
        String navLine = uri.getQueryParameter("ejs_nav_line");

        if (!TextUtils.isEmpty(navBgColor)) {
            // Quotes are stripped and only six or eight characters pass. So
            // ejs_nav_bgcolor="1E88E5" sets the bar background to #1E88E5, and any other length
            // changes nothing.
            String navBgColor1 = navBgColor.replace("\"", "");
            int length = navBgColor1.length();
            if (length == 6 || length == 8) {
                ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme();
                // The new theme copies the current theme's images and is keyed by the page URL. On
                // a dark background the back icon, button text and title text turn white;
                // otherwise they keep the current theme's values.
                ThemeBean newBean = new ThemeBean();
                newBean.otherImage = themeBean.otherImage;
                newBean.otherImage2 = themeBean.otherImage2;
                newBean.themeId = bean.pageUrl;
                newBean.topbarBackground = "#" + navBgColor1;

                if (isDarkColor(navBgColor1)) {
                    newBean.topbarBackImage = R.mipmap.img_back_nav_btn_white;
                    newBean.topbarButtonTextColor = R.color.white;
                    newBean.topbarTitleTextColor = R.color.white;

                    navBar.setFlag(false);
                } else {
                    newBean.topbarBackImage = themeBean.topbarBackImage;
                    newBean.topbarButtonTextColor = themeBean.topbarButtonTextColor;
                    newBean.topbarTitleTextColor = themeBean.topbarTitleTextColor;

                    navBar.setFlag(true);
                }

                navBar.getNbView().applyTheme(newBean);
            }
        }

        // The voice button is clicked 200 ms later only when the value is exactly 1, the speech
        // feature is enabled and the bar is the search type. callOnClick needs API level 15 or
        // above.
        if (TextUtils.equals("1", uri.getQueryParameter("ejs_show_speech"))) {
            if (AppSession.getInstance().isFeatureEnabled("speech")) {
                if (navBar.getNbView() instanceof SearchNavBarImpl) {
                    //自动语音
                    ((SearchNavBarImpl) navBar.getNbView()).voiceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                ((SearchNavBarImpl) pageControl.getNbView()).voiceButton.callOnClick();
                            }
                        }
                    }, 200);
                }
            }
        }

        //处理线条
        if (TextUtils.equals(navLine, "0")) {
            // Only the value 0 hides the line; any other value, or none, leaves the bar as it is.
            navBar.getNbView().hideLine();
        }

        String pageTitle = uri.getQueryParameter("ejs_pagetitle");
        if (!TextUtils.isEmpty(pageTitle)) {
            navBar.setTitle(pageTitle);
        }
    }

    /**
     * Builds the page in a fixed order: URL styling, views, refresh listener, card layout,
     * controller, search bar, then the first load. If the web view can't be found, it returns
     * early and refreshLayout and controller stay null. Of the methods below, only the lifecycle
     * and result ones check for that.
     */
    protected void setupViews() {
        applyUrlStyle();

        progressBar = (ProgressBar) findViewById(R.id.pb);

        try {
            webView = (EJSWebView) findViewById(R.id.wv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //未找到webView则不继续
        if (webView == null) {
            return;
        }

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        //禁用默认刷新
        refreshLayout.setEnabled(false);

        //监听刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The controller field is read when a refresh happens, and by then setupViews has
                // assigned it.
                controller.eventDispatcher.triggerRefresh();
            }
        });

        // In card mode, the refresh layout's children are removed and the web view is placed in
        // the content layout. normalHeight becomes both the web view's height and the layout's
        // minimum height, so onNbRight can resize it later.
        if (cardView != null) {
            refreshLayout.removeAllViews();

            //重定义高度
            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.llContent);
            contentLayout.setMinimumHeight(normalHeight);
            ViewGroup.LayoutParams lp = webView.getLayoutParams();
            lp.height = normalHeight;
            webView.setLayoutParams(lp);

            contentLayout.addView(webView);
        }

        //控制器
        controller = new EJSPageController(this, bean, webView);

        //搜索栏
        if (pageControl != null && !(pageControl.getNbView() instanceof SearchNavBarImpl)) {
            // A separate search bar view is made only when the bar isn't already the search type,
            // and its search box is hidden. Otherwise getNavControl returns null.
            navControl = new SearchBarView(pageControl);
            navControl.hideSearch();
        }

        //载入页面
        controller.loadInitialPage();
    }

    /**
     * The refresh methods use refreshLayout without a null check, so they rely on setupViews
     * having found the web view.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setLayout must come before setupViews so that findViewById finds the layout's views. The
        // bean must be read first because applyUrlStyle uses its URL. getArguments needs the
        // bundle built by newInstance.
        super.onActivityCreated(savedInstanceState);
        //载入布局
        setLayout(R.layout.ejs_fragment);

        //载入数据实体
        bean = (EJSBean) getArguments().getSerializable("bean");

        //设置界面
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            controller.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The controller is shut down before the base class's onDestroy runs. Afterwards the
        // fragment drops its page control and controller references.
        if (controller != null) {
            controller.onDestroy();
        }

        super.onDestroy();

        if (pageControl != null) {
            // 废弃activity对象
            pageControl = null;
        }

        if (controller != null) {
            controller = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeAllViews();
        }

        super.onDestroyView();
    }

    @Override
    public void onNbBack() {
        // A page that registered OnClickNbBack handles the bar's back button itself. Otherwise the
        // controller steps back with goBack(false).
        if (controller.eventDispatcher.hasEvent("OnClickNbBack")) {
            controller.eventDispatcher.triggerNbBack();
        } else {
            controller.goBack(false);
        }
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // A left button tagged close runs the base class's onNbBack instead of the override above,
        // so it skips both the page's back handler and goBack. Any other left button goes to the
        // page as an event.
        if (view.getTag() != null && "close".equals(view.getTag().toString())) {
            super.onNbBack();
        } else {
            controller.eventDispatcher.triggerNbLeft();
        }
    }

    @Override
    public void onNbRight(View view, int barPosition) {
        super.onNbRight(view, barPosition);

        // In card mode, position 1 expands the web view to expandedHeight and any other position
        // returns it to normalHeight; the click then goes to the page as a card event. Outside
        // card mode it goes as a plain nav-right event.
        if (cardView != null) {
            //卡片模式
            if (barPosition == 1) {
                //更改webview高度
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                lp.height = expandedHeight;
                webView.setLayoutParams(lp);
            } else {
                //更改webview高度
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                lp.height = normalHeight;
                webView.setLayoutParams(lp);
            }

            controller.eventDispatcher.triggerCardRight(barPosition);
        } else {
            controller.eventDispatcher.triggerNbRight(barPosition);
        }
    }

    @Override
    public void onNbSearch(String content) {
        super.onNbSearch(content);

        // Backslashes are doubled before single quotes are escaped, so the new backslashes aren't
        // doubled again. For example, a'b\c becomes a\'b\\c.
        content = content.replace("\\", "\\\\").replace("'", "\\'");

        Map<String, Object> map = new HashMap<>();
        map.put("keyword", content);
        controller.eventDispatcher.triggerSearch(map);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();

        // Clearing the search is sent as the same search event, with an empty keyword.
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", "");
        controller.eventDispatcher.triggerSearch(map);
    }

    @Override
    public void onNbTitle(View view) {
        super.onNbTitle(view);
        controller.eventDispatcher.triggerNbTitle(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.pausePage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for the controller's own request code are consumed, and only once a
        // controller exists. Everything else goes to the base class.
        if (requestCode == EJSPageController.REQUEST_CODE_PERMISSION) {
            if (controller != null) {
                controller.handlePermissionResult(requestCode, permissions, grantResults);
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resumePage();
        }
    }

    @Override
    public EJSPageController getController() {
        return controller;
    }

    @Override
    public void setRefreshColor(int color) {
        refreshLayout.setColorSchemeColors(color);
    }

    @Override
    public SearchBarView getNavControl() {
        return navControl;
    }

    @Override
    public PageControl getNavBar() {
        return pageControl;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public EJSWebView getWebView() {
        return webView;
    }

    @Override
    public ViewGroup getWebLayout() {
        return refreshLayout;
    }

    @Override
    public EJSBean getBean() {
        return bean;
    }

    /**
     * 带bean信息的契约
     */
    public static EJSFragment newInstance(EJSBean bean) {
        EJSFragment fragment = new EJSFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);

        // The stored pageStyle is the bean's own style unless the URL has a numeric ejs_pagestyle.
        // For example, a bean style of 1 with ?ejs_pagestyle=-1 stores -1, while ejs_pagestyle=abc
        // keeps 1.
        int pageStyle = bean.pageStyle;
        Uri uri = Uri.parse(bean.pageUrl);
        if (uri != null) {
            String style = uri.getQueryParameter("ejs_pagestyle");
            if (!TextUtils.isEmpty(style)) {
                pageStyle = ValueUtils.toIntOrDefault(style, pageStyle);
            }
        }
        bundle.putInt("pageStyle", pageStyle);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The card fields are set on the instance after newInstance has built the arguments.
     */
    public static EJSFragment newCardInstance(EJSBean bean, int miniH, int maxH, CardActions cardView) {
        EJSFragment fragment = newInstance(bean);
        fragment.cardView = cardView;
        fragment.normalHeight = miniH;
        fragment.expandedHeight = maxH;

        return fragment;
    }

    @Override
    public CardActions getCardView() {
        return cardView;
    }
}
