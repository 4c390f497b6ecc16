package com.quaralia.ejs.api;

import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现JS Bridge for 本地存储 相关能力接口（EJSWebChromeClient 的 veryLongString 读取这里存的值）
 */
public class StorageApi implements IBridgeImpl {
    public static String RegisterName = "storage";

    public static void setItem(EJSHost host, WebView view, JSONObject param, Callback callback) {
        String key = param.optString("key");
        // optString returns "" for an absent key, so this check rejects both a missing key and an
        // empty one.
        if (key.isEmpty()) {
            callback.applyFail("key不能为空");
            return;
        }
        // A missing value is stored as an empty string.
        PreferenceUtil.putString(key, param.optString("value"));
        callback.applySuccess();
    }

    public static void getItem(EJSHost host, WebView view, JSONObject param, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // The page always gets {"value": ...}, holding whatever PreferenceUtil returns for that
        // key.
        map.put("value", PreferenceUtil.getString(param.optString("key")));
        callback.applySuccess(map);
    }

    public static void removeItem(EJSHost host, WebView view, JSONObject param, Callback callback) {
        PreferenceUtil.remove(param.optString("key"));
        callback.applySuccess();
    }
}
