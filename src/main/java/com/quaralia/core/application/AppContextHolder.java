package com.quaralia.core.application;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 功能：全局取得应用实例和上下文，以及 UIL 图片显示参数
 */
public class AppContextHolder {

    public static FrmApplication getInstance() {
        // Null until FrmApplication.onCreate has run.
        return FrmApplication.getInstance();
    }

    public static FrmApplication get() {
        return FrmApplication.getInstance();
    }

    public static Context getContext() {
        return FrmApplication.getInstance();
    }

    /**
     * getImageOptions, getDisplayOptions and the one-argument getDisplayImageOptions are
     * identical: no rounded corners, memory and disk cache on.
     */
    public static DisplayImageOptions getImageOptions(int defaultImage) {
        return getDisplayImageOptions(0, defaultImage, true, true);
    }

    public static DisplayImageOptions getDisplayOptions(int defaultImage) {
        return getDisplayImageOptions(0, defaultImage, true, true);
    }

    public static DisplayImageOptions getDisplayImageOptions(int defaultImage) {
        return getDisplayImageOptions(0, defaultImage, true, true);
    }

    /**
     * @param cornerRadius 圆角半径（像素），0 为不做圆角
     * @param defaultImage 加载中、地址为空和失败时显示的图片，0 为不显示
     */
    public static DisplayImageOptions getDisplayImageOptions(int cornerRadius, int defaultImage, boolean cacheInMemory, boolean cacheOnDisk) {
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent parts of
        // images are not kept.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A radius of 0 or below keeps the default displayer.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        return builder.build();
    }
}
