package com.quaralia.ejs.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ejs.view.webview.WebViewDelegate;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView事件处理：进度条、标题、跳转及历史记录（EJSPageController.goBack 使用）
 */
public class WebViewHelper implements WebViewDelegate {
    private EJSHost host;
    private FileChooserHandler fileChooser;
    // 已打开页面的历史，最后一个为当前页
    private List<String> historyUrls = new ArrayList<>();

    public WebViewHelper(EJSHost host) {
        this.host = host;
    }

    @Override
    public void onPageFinish(WebView webView, String s) {
        ProgressBar pb = host.getProgressBar();
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStart(WebView webView, String s, Bitmap bitmap) {
        ProgressBar pb = host.getProgressBar();
        if (pb != null) {
            // Reset on every start so the bar does not show the previous page's progress.
            pb.setProgress(0);
            pb.setVisibility(View.VISIBLE);
        }
        // Skips empty URLs, the blank page, and a start of the same URL as the last entry, so
        // reloads add no duplicates.
        if (!TextUtils.isEmpty(s) && !EJSPageController.BLANK_PAGE_URL.equals(s)
                && (historyUrls.isEmpty() || !s.equals(historyUrls.get(historyUrls.size() - 1)))) {
            historyUrls.add(s);
        }
    }

    @Override
    public void onTitleReceived(String titleUrl, String title) {
        // 未取到标题时WebView返回url，不作为标题
        if (!TextUtils.isEmpty(title) && !title.equals(titleUrl) && host.getNavBar() != null) {
            host.getNavBar().setTitle(title);
        }
    }

    @Override
    public void onError(WebView webView, String failingUrl, int i, String s) {
        // A load error hides the progress bar just as a finished page does.
        onPageFinish(webView, failingUrl);
    }

    @Override
    public void onSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any certificate error cancels the load.
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse interceptRequest(WebView webView, String s) {
        return null;
    }

    @Override
    public void onUrlOverride(WebView webView, String s) {
        // Web and file URLs load in this WebView. Any other scheme goes to the system through
        // ACTION_VIEW, and a failure is only logged.
        if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://")) {
            webView.loadUrl(s);
        } else {
            // tel:, mailto: 等交给系统
            try {
                host.getNavBar().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public EJSHost getBridge() {
        return host;
    }

    @Override
    public void onProgress(WebView webView, int progress) {
        ProgressBar pb = host.getProgressBar();
        if (pb != null) {
            pb.setProgress(progress);
        }
    }

    @Override
    public FileChooserHandler getFileChooser() {
        // Created on first use and reused after that.
        if (fileChooser == null) {
            fileChooser = new FileChooserHandler(host);
        }
        return fileChooser;
    }

    @Override
    public List<String> getUrlWhitelist() {
        // Returns the live history list, so later pages appear in it too.
        return historyUrls;
    }
}
