package com.quaralia.ejs.view.webview;

/**
 * 标记接口：页面加载
 */
public interface IWebPageLoader {
}
