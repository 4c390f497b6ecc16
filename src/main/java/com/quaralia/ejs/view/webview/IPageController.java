package com.quaralia.ejs.view.webview;

/**
 * 标记接口：页面控制器
 */
public interface IPageController {
}
