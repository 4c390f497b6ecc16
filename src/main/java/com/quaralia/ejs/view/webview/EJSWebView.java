/*
 * WebView subclass whose three constructors all cache the settings object and apply one fixed
 * setup: JavaScript, wide viewport with overview mode, built-in zoom, DOM storage, an app cache in
 * the app's cache directory and, on API 21 and above, third-party cookies. Its touch handling
 * keeps mostly horizontal drags from being taken over by scrolling parent views.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class EJSWebView extends WebView {

    /**
     * Assigned in each constructor before initSettings, which reads it.
     */
    WebSettings settings;
    /**
     * Touch-down position in whole pixels; move distances are measured from it, not from the
     * previous move.
     */
    int lastTouchX;
    int lastTouchY;

    public EJSWebView(Context context) {
        super(context, null);
        settings = this.getSettings();
        initSettings();
    }

    public EJSWebView(Context context, AttributeSet set) {
        super(context, set);
        settings = this.getSettings();
        initSettings();
    }

    public EJSWebView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        settings = this.getSettings();
        initSettings();
    }

    public void initSettings() {
        // 设置UA
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + "");

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        String appCacheDir = this.getContext().getCacheDir()
                .getAbsolutePath();// 设置缓存路径
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Example: a down at (100,200) and a move to (160,220) give 60 against 20, so
                // parents are asked not to intercept.
                int xDis = (int) (ev.getX() - lastTouchX);
                int yDis = (int) (ev.getY() - lastTouchY);
                // 横向滑动时阻止父布局拦截
                if (Math.abs(xDis) > Math.abs(yDis)) {
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL: {
                requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Every event still reaches the engine, so scrolling, zoom and taps keep working.
        return super.onTouchEvent(ev);
    }

}
