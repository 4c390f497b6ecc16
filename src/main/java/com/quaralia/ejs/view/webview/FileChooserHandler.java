/*
 * Contract for the picker behind web file inputs: a chooser call opens it, the host forwards its
 * activity result to it, and onDestroy ends it.
 */
package com.quaralia.ejs.view.webview;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface FileChooserHandler {
    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    //文件选择结果处理
    void onActivityResult(int requestCode, int resultCode, Intent data);

    //释放资源
    void onDestroy();


    void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1);

}
