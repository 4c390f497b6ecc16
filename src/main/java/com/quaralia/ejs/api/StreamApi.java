package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.IBridgeImpl;

/**
 * 实现JS Bridge for 流 相关能力接口（暂无方法）
 */
public class StreamApi implements IBridgeImpl {
    /**
     * This class declares no bridge methods; only the name is set.
     */
    public static String RegisterName = "stream";
}
