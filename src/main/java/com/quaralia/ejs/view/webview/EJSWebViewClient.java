/*
 * Forwards the com.tencent.smtt engine's page callbacks to a WebViewDelegate: page start and
 * finish, request interception, URL overrides and SSL errors. Both network-error forms and HTTP
 * errors are reduced to a single delegate.onError(url, code, description) call.
 */
package com.quaralia.ejs.view.webview;

import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EJSWebViewClient extends WebViewClient {

    private WebViewDelegate delegate;

    public EJSWebViewClient(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Left empty without calling super, so history updates are ignored here.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        delegate.onPageFinish(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        delegate.onPageStart(webView, s, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        // In this form s is the description and s1 the failing URL, so the arguments are reordered
        // to match the delegate.
        delegate.onError(webView, s1, i, s);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // super is not called; the load waits until the delegate's code proceeds or cancels
        // through sslErrorHandler.
        delegate.onSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        WebResourceResponse re = delegate.interceptRequest(webView, s);
        // A null from the delegate means no substitute response, so the engine's default handling
        // applies.
        if (re == null) {
            return super.shouldInterceptRequest(webView, s);
        } else {
            return re;
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returning true means the engine never loads the URL itself; whether it loads is up to
        // the delegate.
        delegate.onUrlOverride(webView, s);
        return true;
    }

    @RequiresApi(api = 23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        delegate.onError(webView, webResourceRequest.getUrl().toString(), webResourceError.getErrorCode(), webResourceError.getDescription().toString());
    }


    @RequiresApi(api = 21)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // The HTTP status, such as 404, is passed as the error code and the reason phrase as the
        // description.
        delegate.onError(webView, webResourceRequest.getUrl().toString(), webResourceResponse.getStatusCode(), webResourceResponse.getReasonPhrase());
    }

    /**
     * Unlike the String form, this one keeps the engine's default behaviour and does not reach the
     * delegate.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }
}
