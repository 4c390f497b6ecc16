/*
 * Contract for the page delegate held by both base activity and base fragment. It builds the page
 * view through createView and setLayout, and exposes its parts: root, content and top views, nav
 * bar and title bar. It shows loading and toasts, and receives lifecycle events that the host
 * forwards. getActivity and getFragment expose the host. In the base classes, createView is the
 * first call after construction.
 */
package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * PageControl 基本控制点
 */

public interface PageControl {

    public Activity getActivity();

    public View getContentView();

    public Context getContext();

    public Fragment getFragment();

    public int getLayout();

    /**
     * This callback is what the nav bar and SearchBarView report taps and searches to.
     */
    public NavBar.NavBarCallback getNbListener();

    public NavBar getNbView();

    public View getRootView();

    public TitleBar getTitleBar();

    public View getTopView();

    public void hideLoading();

    public boolean isEnableSlidClose();

    public void onDestroy();

    public void onDestroyView();

    public void onFinish();

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults);

    public void onResume();

    public void onStartActivityForResult();

    public void onStop();

    public void reload();

    /**
     * FrmBaseActivity ignores the returned view; FrmBaseFragment returns it as its fragment view.
     */
    public View createView(LayoutInflater inflater, ViewGroup container);

    public View findViewById(int id);

    public void setFlag(boolean isAddFlag);

    public void setLayout(int resLayout);

    public void setLayout(View contentView);

    public void setSlidClose(Boolean Value);

    public void setOption(boolean isShowItem);

    public void setOptionEnabled(boolean isShowItem);

    public void setTitle(String title);

    public void setTitleBar(TitleBar titleBar);

    public void showLoading();

    public void showLoading(String message);

    public void toast(String message);

    public int getStatusBarHeight();

    /**
     * True while the status bar is see-through and the page still has to keep its content below it.
     */
    public boolean needsStatusBarPadding();

    public void setStatusBarPadding(boolean padding);

    /**
     * Called by pages once their views are set up: the status view is reset and the content shows.
     */
    public void finishInit();

}
