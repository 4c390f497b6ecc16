package com.quaralia.ejs.screenshot.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaralia.ejs.listener.ViewListener;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页截图任务：截取WebView当前显示内容，可自动保存到指定路径
 */
public class ScreenshotTask {
    private Context context;
    private WebView webView;
    private ViewListener listener;
    private boolean autoSave;
    private String savePath;

    private ScreenshotTask(Builder builder) {
        context = builder.context;
        webView = builder.webView;
        listener = builder.listener;
        autoSave = builder.autoSave;
        savePath = builder.savePath;
    }

    /**
     * Runs on the caller's thread. onStart fires first, then exactly one of onError(-1) or
     * onImageLoaded, and only if a listener is set.
     */
    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.getViewBitmap(webView);
            if (autoSave && bitmap != null) {
                // If saving throws, the exception is only printed and the captured bitmap is still
                // reported as loaded.
                BitmapUtils.saveBitmap(bitmap, savePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            if (bitmap == null) {
                listener.onError(-1, "截图失败");
            } else {
                listener.onImageLoaded(bitmap, false);
            }
        }
    }

    /**
     * Drops the references. From then on start makes no listener callbacks.
     */
    public void release() {
        webView = null;
        listener = null;
        context = null;
    }

    public static class Builder {
        private Context context;
        private WebView webView;
        private ViewListener listener;
        private boolean autoSave;
        private String savePath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setListener(ViewListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public ScreenshotTask build() {
            return new ScreenshotTask(this);
        }
    }
}
