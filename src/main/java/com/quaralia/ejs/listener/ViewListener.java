package com.quaralia.ejs.listener;

import android.graphics.Bitmap;

/**
 * 页面加载监听
 */
public interface ViewListener {

    /**
     * 开始加载
     */
    public abstract void onStart();

    /**
     * 错误加载
     *
     * @param errorCode    错误代码
     * @param errorMessage 错误信息
     */
    public abstract void onError(int errorCode, String errorMessage);

    /**
     * 图片加载完成
     */
    public abstract void onImageLoaded(Bitmap bitmap, boolean isNetLoaded);
}
