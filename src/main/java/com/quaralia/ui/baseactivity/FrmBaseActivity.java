/*
 * Base page activity that hands its layout, nav bar, loading indicator, toasts and lifecycle
 * events to a PageControl, built in onCreate as a BaseActivityDelegate. The host forwards resume,
 * stop, destroy, finish, permission results and startActivityForResult to that delegate. Nav-bar
 * callbacks are empty by default, except back, which finishes the activity. On create it hides the
 * support action bar and blocks screenshots unless a string resource allows them. It can also
 * restart the app when a resource flag and the app context holder both call for it. getResources
 * pins the font scale to the default.
 */
package com.quaralia.ui.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.BaseActivityDelegate;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * 页面Activity基类
 */

public abstract class FrmBaseActivity extends AppCompatActivity implements NavBar.NavBarCallback {

    /**
     * Null until onCreate runs. Null-guarded methods are safe earlier, but getNbViewHolder,
     * setLayout and both setTitle overloads dereference it directly and need onCreate to have run.
     */
    public PageControl pageControl;

    @Override
    public void finish() {
        // The activity finish request is issued first, and only then is the delegate notified
        // through onFinish.
        super.finish();
        if (this.pageControl != null)
            this.pageControl.onFinish();
    }

    public Context getContext() {
        // Before onCreate this returns null, not the activity itself.
        return this.pageControl != null ? this.pageControl.getContext() : null;
    }

    public NavBar.NavBarViews getNbViewHolder() {
        return this.pageControl.getNbView().getViews();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // When the system font size gives, say, fontScale 1.3, a fresh default Configuration
        // (fontScale 1) is applied to the same Resources. Later calls then read 1 and skip the
        // update, so text ignores the user's font-size setting.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // FLAG_SECURE is decided before the delegate builds any views.
        setScreenShotEnable();
        // The activity is passed both as host and as NavBarCallback, so nav-bar taps arrive in the
        // onNb* methods below.
        pageControl = new BaseActivityDelegate(this, this);
        // The returned view is not used here, unlike FrmBaseFragment, which returns it from
        // onCreateView.
        pageControl.createView(LayoutInflater.from(this), null);
        // Subclasses override enableSlidClose to opt out; the hook is read only here, once per
        // creation.
        pageControl.setSlidClose(enableSlidClose());
        // The restart runs only when the resource string is exactly "1" and the holder reports a
        // restart is due; by then the delegate already exists.
        if ("1".equals(getString(R.string.enable_verify_restart_app)) && AppContextHolder.getInstance().shouldRestart()) {
            restartApp();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading indicator is dismissed before the delegate is torn down and before
        // super.onDestroy.
        hideLoading();
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNbBack() {
        // Going through finish() means the delegate also receives onFinish.
        finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int tag) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onNbTitle(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageControl != null) {
            pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageControl != null) {
            pageControl.onResume();
        }
    }

    @Override
    protected void onStop() {
        // The delegate stops before super.onStop, the reverse of onResume, where super runs first.
        if (pageControl != null) {
            pageControl.onStop();
        }
        super.onStop();
    }

    public void restartApp() {
        ClipboardUtil.restartApp(this);
        // This calls super.finish rather than finish, so pageControl.onFinish is not invoked on
        // restart.
        super.finish();
    }

    public void setLayout(int resLayout) {
        this.pageControl.setLayout(resLayout);
    }

    public void setScreenShotEnable() {
        // Any value other than exactly "1", including an empty string, adds FLAG_SECURE and blocks
        // screenshots and screen recording of this window.
        if (!TextUtils.equals(getString(R.string.enable_shot_screen), "1")) //默认禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    public void setTitle(String title) {
        pageControl.setTitle(title);
    }


    public void showLoading() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The delegate is told only after the launch request has been handed to super.
        if (pageControl != null) {
            pageControl.onStartActivityForResult();
        }
    }

    public void toast(String message) {
        if (pageControl != null) {
            pageControl.toast(message);
        }
    }

    public void setLayout(View contentView) {
        pageControl.setLayout(contentView);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // The resource is resolved to text here and routed to the delegate's title instead of the
        // activity's own title.
        pageControl.setTitle(getString(resId));
    }

    public void showLoading(String loadingText) {
        if (pageControl != null) {
            pageControl.showLoading(loadingText);
        }
    }

    /**
     * Default is true: slide-to-close is on unless a subclass returns false.
     */
    protected boolean enableSlidClose() {
        return true;
    }

    public Activity getActivity() {
        // Gives the activity the same getActivity accessor a fragment has.
        return this;
    }
}
