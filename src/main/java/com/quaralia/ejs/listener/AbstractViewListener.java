package com.quaralia.ejs.listener;

/**
 * 页面加载监听
 */
public abstract class AbstractViewListener implements ViewListener {

    /**
     * 开始加载
     */
    @Override
    public void onStart() {
    }
}
