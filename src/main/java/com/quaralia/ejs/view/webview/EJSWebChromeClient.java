/*
 * Connects the com.tencent.smtt web engine's chrome callbacks to a WebViewDelegate. File inputs go
 * to the delegate's FileChooserHandler, title and progress are forwarded, and JavaScript alert,
 * confirm and geolocation requests become app dialogs through DialogHelper. JavaScript prompt() is
 * the page-to-Java bridge: each message passes through handleBridgeMessage, which may swap it for
 * values held in PreferenceUtil, and then goes to the host controller's bridge auth, whose
 * returned string becomes prompt()'s value.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.quaralia.core.task.TaskRunner;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.controller.EJSPageController;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EJSWebChromeClient extends WebChromeClient {
    /**
     * Created on the first long-string bridge message and reused after that, so preference keys
     * are removed off the calling thread.
     */
    private TaskRunner taskRunner;

    /**
     * Set once in the constructor; it supplies the file chooser and the bridge host and receives
     * page events.
     */
    private WebViewDelegate delegate;

    public EJSWebChromeClient(WebViewDelegate delegate) {
        super();
        this.delegate = delegate;
    }


    /**
     * Single-Uri form of file choosing; the handler gets the callback and both strings unchanged.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        delegate.getFileChooser().openFileChooser(valueCallback, s, s1);
    }

    /**
     * Returning true tells the engine the request is taken, so the handler must answer
     * filePathCallback itself, with null if nothing is picked.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        delegate.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        delegate.onTitleReceived(webView.getUrl(), title);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        delegate.onProgress(webView, progress);
    }

    /**
     * Returning true stops the engine from showing its own alert; the app dialog has no title and
     * shows only the message s1.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1,
                             final JsResult jsResult) {
        DialogHelper.showOkDialog(webView.getContext(), null, s1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.confirm();
                    }
                });
        jsResult.cancel();
        return true;
    }

    /**
     * OK makes confirm() return true and the cancel button makes it return false; returning true
     * leaves the answer to the dialog.
     */
    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
        DialogHelper.showConfirmCancelDialog(webView.getContext(), null, s1,
                false, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.confirm();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.cancel();
                    }
                });
        return true;
    }

    /**
     * Expands a prompt message in long-string form, whose text after "veryLongString?" is a JSON
     * object of string lists. When it holds "storageKey", the result is the stored values of those
     * keys joined in list order, and the keys are then removed in the background. Example:
     * {"storageKey":["a","b"]} with a stored as "12" and b as "34" returns "1234". Other messages,
     * or JSON that fails to parse, come back unchanged.
     */
    private String handleBridgeMessage(String msg) {
        if (msg.startsWith("EpointJSBridge://veryLongString")) {
            // 15 is the length of "veryLongString?", so the index lands on the first character
            // after the question mark.
            int index = msg.indexOf("veryLongString?") + 15;
            String arguments = msg.substring(index);
            try {
                Map<String,List<String>> argumentsMap = new Gson().fromJson(arguments, new TypeToken<Map<String, List<String>>>() {
                }.getType());
                //检测storageKey，拼接各key对应的缓存内容
                if (argumentsMap.containsKey("storageKey")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    final List<String> keys = argumentsMap.get("storageKey");
                    for (String key : keys) {
                        stringBuilder.append(PreferenceUtil.getString(key + ""));
                    }
                    if (taskRunner == null) {
                        taskRunner = new TaskRunner();
                    }
                    // Queued only after every value has been read, so the removal cannot change
                    // the joined string; no callback hears when it ends.
                    taskRunner.submit(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (String key : keys) {
                                PreferenceUtil.remove(key + "");
                            }
                            return null;
                        }
                    }, null);
                    msg = stringBuilder.toString();
                }
            } catch (Exception e) {
            }
        }

        return msg;
    }

    /**
     * Every prompt is treated as a bridge call, and returning true keeps the engine's prompt
     * dialog away. With a controller, callJava's answer becomes prompt()'s value; without one the
     * view loads the blank page and the prompt is confirmed with no value.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String url, final String msg, String defaultValue, final JsPromptResult result) {
        String newMsg = handleBridgeMessage(msg);
        if (delegate.getBridge().getController() != null) {
            String res = delegate.getBridge().getController().getBridgeAuth().callJava(delegate.getBridge(), newMsg);
            result.confirm(res);
        } else {
            delegate.getBridge().getWebView().loadUrl(EJSPageController.BLANK_PAGE_URL);
            result.confirm();
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // 由用户决定是否允许该页面获取位置；父类的实现不问用户就允许，所以不调用它
        Context context = delegate.getBridge().getWebView().getContext();
        // Both buttons call invoke(origin, allow, retain) with retain false, so the answer is not
        // kept beyond the current page and the user is asked again later.
        DialogHelper.showConfirmCancelDialog(context, null, context.getString(R.string.ejs_geolocation_prompt, origin), false,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
    }
}
