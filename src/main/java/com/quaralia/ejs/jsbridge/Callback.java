package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * java->js 回调：把结果 {code, msg, result} 交给页面中该port的回调函数
 * code 1成功，0失败
 */
public class Callback {
    // 页面未指定callbackFunc时的默认回调函数，参数为(port, 结果)
    private static final String DEFAULT_FUNC = "JSBridge._handleMessageFromNative";

    private String port;
    private WeakReference<WebView> webViewRef;

    public Callback(String port, WebView webView) {
        this.port = port;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return port;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    public void apply(int code, String msg, Object result) {
        // The WebView is held weakly. Once it has been collected, the result is dropped without
        // error.
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
            // A Map, a JSONObject or a Gson element becomes the "result" object. Other values are
            // wrapped, and null becomes {}. If building fails, the partly filled JSON is still
            // sent.
            if (result instanceof Map) {
                json.put("result", new JSONObject((Map) result));
            } else if (result instanceof JSONObject) {
                json.put("result", result);
            } else if (result instanceof com.google.gson.JsonElement) {
                json.put("result", new JSONObject(result.toString()));
            } else {
                json.put("result", result == null ? new JSONObject() : JSONObject.wrap(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A function registered for the port receives only the JSON. The default function receives
        // (port, json), with the port quoted as a JS string.
        String func = JSBridgeAuth.getPortCallBackFunc(port);
        final String js = TextUtils.isEmpty(func)
                ? "javascript:" + DEFAULT_FUNC + "(" + JSONObject.quote(port) + "," + json + ")"
                : "javascript:" + func + "(" + json + ")";
        // loadUrl is posted to the WebView's thread, so apply can be called from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
