/*
 * Forwards each named bridge call from a web page to one CertBridge method. Every static method
 * takes the host, the web view, the request JSON and the callback, wraps them in a new CertBridge
 * and runs one operation on it. No state is kept between calls, because each call builds its own
 * CertBridge, so any reply reaches the page only through the callback passed in. The one exception
 * is getZTBToken, which answers directly from the session's user info without CertBridge.
 */
package com.quaralia.app.plugin;

import android.webkit.WebView;

import com.quaralia.app.util.CertBridge;
import com.quaralia.core.support.AppSession;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;

import org.json.JSONObject;

/**
 * Holds no fields, and every method is static.
 */
public class MobileshieldNewApi implements IBridgeImpl {

    /**
     * Runs initCertOper on a fresh CertBridge. Later calls such as getCertInfo build their own
     * CertBridge, so nothing set up here carries into them through this class.
     */
    public static void getCertOperInstance(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).initCertOper();
    }


    public static void getCertInfo(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).getCertInfo();
    }

    /**
     * The page-facing name often differs from the CertBridge method it runs. Here
     * applyEnterpriseCert runs applyEnterpriseCert2, and reApplyEnterpriseCert runs
     * reApplyEnterpriseCert2.
     */
    public static void applyEnterpriseCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).applyEnterpriseCert2();
    }

    public static void reApplyEnterpriseCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).reApplyEnterpriseCert2();
    }

    /**
     * updateCert runs updateCert3 and exportUserCert runs exportUserCert2. Check both names before
     * renaming either side.
     */
    public static void updateCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).updateCert3();
    }

    public static void exportUserCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).exportUserCert2();
    }


    /**
     * Runs exportExchangeCert, although the page-facing name is spelled exportExChangeUserCert.
     */
    public static void exportExChangeUserCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).exportExchangeCert();
    }


    public static void getSerialList(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).listCertSerials();
    }

    /**
     * setPinCacheStatus runs savePinCache, and getPinCacheStatus runs getCachedPin. Each runs on a
     * separate CertBridge instance.
     */
    public static void setPinCacheStatus(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).savePinCache();
    }

    public static void getPinCacheStatus(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).getCachedPin();
    }

    public static void modifyPIN(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).changePin();
    }

    public static void getSignatureInstance(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).initSignature();
    }

    public static void signData(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).signData();
    }

    public static void getAsymmetricInstance(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).initAsymmetricCert();
    }

    public static void pubKeyEncrypt(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).encryptData();
    }

    public static void priKeyDecrypt(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).decryptData();
    }

    /**
     * Runs decryptWithPin, while priKeyDecrypt runs decryptData.
     */
    public static void blooenPriKeyDecrypt(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).decryptWithPin();
    }

    /**
     * Answers synchronously without CertBridge. It returns the mobile entry of the session user
     * info to the page. opt yields null when that key is absent, so the callback then receives
     * null. The session user info must itself be non-null here.
     */
    public static void getZTBToken(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        JSONObject obj = AppSession.getInstance().getUserInfo();
        callback.applySuccess(obj.opt("mobile"));

    }

    /**
     * delayCert runs delayCertApply on its own CertBridge.
     */
    public static void delayCert(EJSHost ejsHost, WebView webView, JSONObject json, Callback callback) {
        new CertBridge(ejsHost, webView, json, callback).delayCertApply();
    }
}
