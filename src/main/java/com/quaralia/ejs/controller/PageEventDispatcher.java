package com.quaralia.ejs.controller;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面事件分发：页面注册的事件名 -> 回调port（pageParams，与控制器共享），事件发生时回调该port
 */
public class PageEventDispatcher {
    private WebView webView;
    /**
     * Stored by reference, so ports the controller puts or removes take effect here at once.
     */
    private HashMap<String, String> pageParams;

    public PageEventDispatcher(WebView webView, HashMap<String, String> pageParams) {
        this.webView = webView;
        this.pageParams = pageParams;
    }

    public boolean hasListener(String key) {
        return pageParams.containsKey(key);
    }

    public boolean hasEvent(String key) {
        return hasListener(key);
    }

    private void fire(String key, Map<String, Object> data) {
        String port = pageParams.get(key);
        if (port != null) {
            // An event with no registered port is dropped. A null payload is sent as an empty
            // object.
            new Callback(port, webView).applySuccess(data == null ? new HashMap<String, Object>() : data);
        }
    }

    private Map<String, Object> index(int index) {
        Map<String, Object> map = new HashMap<>();
        map.put("index", index);
        return map;
    }

    public void firePagePause() {
        fire("OnPagePause", null);
    }

    public void firePageResume() {
        fire("OnPageResume", null);
    }

    public void fireScanResult(Map<String, Object> result) {
        fire("OnScanCode", result);
    }

    public void fireChoosePic(Map<String, Object> result) {
        fire("OnChoosePic", result);
    }

    public void fireChooseFile(Map<String, Object> result) {
        fire("OnChooseFile", result);
    }

    // 页面结果按port（即requestCode）登记
    public void fireActivityResult(int requestCode, Map<String, Object> result) {
        // The key is the request code in decimal. The page must register its port under that same
        // number.
        fire(String.valueOf(requestCode), result);
    }

    public void firePermissionResult(Map<String, Object> result) {
        fire("OnRequestPermissions", result);
    }

    public void fireTabSelected(Map<String, Object> result) {
        // Tab selection and title clicks share the "OnClickNbTitle" key, so one registration
        // receives both.
        fire("OnClickNbTitle", result);
    }

    public void dispatchTitleClick(int index) {
        fire("OnClickNbTitle", index(index));
    }

    public void dispatchSearchClick(Map<String, Object> data) {
        fire("OnClickSearch", data);
    }

    public void triggerRefresh() {
        fire("OnSwipeRefresh", null);
    }

    public void triggerNbBack() {
        fire("OnClickNbBack", null);
    }

    public void triggerNbLeft() {
        fire("OnClickNbLeft", null);
    }

    public void triggerNbRight(int which) {
        // The button index is part of the key: which 2 gives "OnClickNbRight2". Each right button
        // needs its own registration.
        fire("OnClickNbRight" + which, null);
    }

    public void triggerCardRight(int which) {
        // All card buttons share one key, and the index is sent in the payload as {"index":
        // which}.
        fire("OnClickCardRight", index(which));
    }

    public void triggerSearch(Map<String, Object> data) {
        fire("OnSearch", data);
    }

    public void triggerNbTitle(int index) {
        fire("OnClickNbTitle", index(index));
    }

    // 系统返回键
    public void trigger() {
        fire("OnClickBack", null);
    }

    // 网络变化
    public void dispatch(Map<String, Object> data) {
        fire("OnNetChanged", data);
    }
}
