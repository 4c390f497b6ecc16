package com.quaralia.ejs.jsbridge;

/**
 * 标记接口：JS可调用的API类
 */
public interface IBridgeImpl {
}
