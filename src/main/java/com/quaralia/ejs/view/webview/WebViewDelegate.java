/*
 * Receiver of everything EJSWebChromeClient and EJSWebViewClient hand off: page start and finish,
 * title, progress, errors, SSL errors, request interception and URL overrides, plus the bridge
 * host and file chooser those clients call into.
 */
package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;

import com.quaralia.ejs.view.EJSHost;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public interface WebViewDelegate {
    void onPageFinish(WebView webView, String s);

    void onPageStart(WebView webView, String s, Bitmap bitmap);

    void onTitleReceived(String titleUrl, String title);

    void onError(WebView webView, String failingUrl, int i, String s);

    void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    /**
     * Returning null lets EJSWebViewClient fall back to the engine's own loading.
     */
    WebResourceResponse interceptRequest(WebView webView, String s);

    void onUrlOverride(WebView webView, String s);

    EJSHost getBridge();

    void onProgress(WebView webView, int progress);

    FileChooserHandler getFileChooser();

    List<String> getUrlWhitelist();
}
