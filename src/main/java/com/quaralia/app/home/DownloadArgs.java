package com.quaralia.app.home;

import android.content.Intent;

import com.quaralia.app.c.LinkInfo;

/**
 * 下载页的参数，取自 DownloadActivity.go 放入的 Intent extras
 */
public class DownloadArgs implements LinkInfo {
    /**
     * Extras are read on each call, not cached; absent boolean extras read as false.
     */
    private Intent intent;

    public DownloadArgs(Intent intent) {
        this.intent = intent;
    }

    /**
     * 下载目录（PathUtil.getDirPath 的子目录）
     */
    @Override
    public String getDirType() {
        return intent.getStringExtra("type");
    }

    /**
     * 保存的文件名
     */
    @Override
    public String getFileName() {
        return intent.getStringExtra("filename");
    }

    /**
     * 预览地址
     */
    @Override
    public String getPreviewUrl() {
        return intent.getStringExtra("previewurl");
    }

    @Override
    public String getUrl() {
        return intent.getStringExtra("url");
    }

    /**
     * 已下载过也重新下载
     */
    @Override
    public boolean isRedownload() {
        return intent.getBooleanExtra("reDownloaded", false);
    }

    /**
     * 进入页面即开始下载
     */
    @Override
    public boolean isAutoStart() {
        return intent.getBooleanExtra("defaultStart", false);
    }

    /**
     * 下载完成后打开
     */
    @Override
    public boolean isOpenAfterComplete() {
        return intent.getBooleanExtra("openAfterComplete", false);
    }

    /**
     * 是否可预览
     */
    @Override
    public boolean isPreviewable() {
        return intent.getBooleanExtra("preview", false);
    }

    /**
     * 显示的文件名
     */
    @Override
    public String getLabel() {
        // Uses the same extra as getFileName, so the label always equals the saved file name.
        return intent.getStringExtra("filename");
    }
}
