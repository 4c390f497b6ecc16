/*
 * Connects one hybrid web page to its Android screen. It configures the WebView, registers the JS
 * bridge API classes, loads the page URL held in the bean, and turns lifecycle, activity-result,
 * permission and tab callbacks into JavaScript events through PageEventDispatcher. The constructor
 * must run first: it creates the dispatcher around the shared pageParams map, then sets up the
 * WebView clients and the bridge APIs. All page events go through eventDispatcher. Navigation
 * history and the file chooser live in webViewHelper. onDestroy releases both WebViews and clears
 * the helper and bridge auth, so nothing should be called after it.
 */
package com.quaralia.ejs.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.media.PermissionUtil;
import com.quaralia.core.media.ImageCaptureHelper;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.shake.ShakeManager;
import com.quaralia.ejs.R;
import com.quaralia.ejs.api.AudioApi;
import com.quaralia.ejs.api.AuthApi;
import com.quaralia.ejs.api.CardApi;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.NavigatorApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.api.StreamApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.api.UtilApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ejs.view.webview.EJSWebViewClient;
import com.quaralia.ejs.view.webview.IPageController;
import com.quaralia.ejs.view.webview.IWebPageLoader;
import com.quaralia.ejs.view.webview.WebViewDelegate;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.segbar.ActionBarSeg;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the segment-bar listener and the WebView download listener, so tab taps and
 * download starts are handled here.
 */
public class EJSPageController implements IPageController, IWebPageLoader, ActionBarSeg.OnSegmentSelectedListener, DownloadListener
{

    @Deprecated
    public static int LEGACY_REQUEST_CODE = 0x1010;

    /**
     * In handleActivityResult this code triggers compression of the camera capture held by
     * pickHelper before OnChoosePic fires.
     */
    public static int REQUEST_CODE_CHOOSE_PIC = 0x1012;

    /**
     * Results with this code are turned into an OnChooseFile event, either as one string or as a
     * list when the chooser returns a bracketed array.
     */
    public static int REQUEST_CODE_CHOOSE_FILE = 0x1013;

    /**
     * handlePermissionResult ignores every other request code.
     */
    public static int REQUEST_CODE_PERMISSION = 0x1014;
    // Matisse 相关
    public static int REQUEST_CODE_MATISSE = 0x1015;

    /**
     * Loaded into each WebView that destroyWebView tears down.
     */
    public static String BLANK_PAGE_URL = "about:blank";

    /**
     * Shared by both WebView clients; holds the URL history used by goBack, the bridge and the
     * file chooser. Set to null in onDestroy.
     */
    private WebViewDelegate webViewHelper;

    // 页面注册的事件参数，与事件分发器共享
    private HashMap<String, String> pageParams = new HashMap<>();

    /**
     * handleActivityResult reads the flag "ejs.util.scan#needResult" from here and removes it
     * after each scan result, so each scan needs the flag set again.
     */
    public HashMap<String, Object> extras = new HashMap<>();

    /**
     * Stays -1 until setPermissionRequestCode runs; handlePermissionResult checks this value, not
     * the arrays Android passes in.
     */
    public int permissionRequestCode = -1;

    private EJSHost host;

    public EJSBean bean;

    /**
     * Set to null in onDestroy; pausePage, resumePage, loadInitialPage and goBack use it without a
     * null check.
     */
    public WebView webView;

    public PageEventDispatcher eventDispatcher;

    /**
     * Capture for REQUEST_CODE_CHOOSE_PIC must go through this same instance (getPickHelper),
     * because compressCapture is called on it when the result arrives.
     */
    private ImageCaptureHelper pickHelper;

    /**
     * Set to null in onDestroy, so getBridgeAuth returns null after that.
     */
    private JSBridgeAuth bridgeAuth;

    /**
     * The dispatcher is built before initWebView and registerApis and shares pageParams with this
     * controller. A tap on the title bar reloads the initial page.
     */
    public EJSPageController(EJSHost host, EJSBean bean, EJSWebView webView) {
        this.host = host;
        this.bean = bean;
        this.webView = webView;
        this.eventDispatcher = new PageEventDispatcher(webView, pageParams);
        this.pickHelper = new ImageCaptureHelper();
        bridgeAuth = new JSBridgeAuth();
        initWebView();
        registerApis();
        host.getNavBar().getTitleBar().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitialPage();
            }
        });
    }

    /**
     * Both clients wrap the same WebViewHelper, so navigation callbacks and chrome callbacks work
     * on one shared state.
     */
    private void initWebView() {
        // The concrete WebViewHelper is kept only through the WebViewDelegate interface.
        webViewHelper = new WebViewHelper(host);
        webView.setWebViewClient(new EJSWebViewClient(webViewHelper));
        webView.setWebChromeClient(new EJSWebChromeClient(webViewHelper));
        webView.setDownloadListener(this);
    }

    /**
     * Maps each API's RegisterName to its class in the static JSBridge registry; this runs again
     * for every new controller.
     */
    private void registerApis() {
        JSBridge.register(AuthApi.RegisterName, AuthApi.class);
        JSBridge.register(DeviceApi.RegisterName, DeviceApi.class);
        JSBridge.register(EventApi.RegisterName, EventApi.class);
        JSBridge.register(NavigatorApi.RegisterName, NavigatorApi.class);
        JSBridge.register(PageApi.RegisterName, PageApi.class);
        JSBridge.register(RuntimeApi.RegisterName, RuntimeApi.class);
        JSBridge.register(StreamApi.RegisterName, StreamApi.class);
        JSBridge.register(UIApi.RegisterName, UIApi.class);
        JSBridge.register(UtilApi.RegisterName, UtilApi.class);

        JSBridge.register(StorageApi.RegisterName, StorageApi.class);
        JSBridge.register(AudioApi.RegisterName, AudioApi.class);

        JSBridge.register(IOApi.RegisterName, IOApi.class);
        JSBridge.register(CardApi.RegisterName, CardApi.class);
    }

    public void setPermissionRequestCode(int requestCode) {
        permissionRequestCode = requestCode;
    }

    /** 展示初始页面 **/
    public void loadInitialPage() {
        if (bean != null && bean.pageUrl != null) {
            if (bean.pageUrl.startsWith("http://")
                    || bean.pageUrl.startsWith("https://")
                    || bean.pageUrl.startsWith("file://")) {
                Context context = webView.getContext();
                if (KeyboardUtil.getNetworkType(context) == -1 && (bean.pageUrl.startsWith("http://") || bean.pageUrl.startsWith("https://"))) {
                    host.getNavBar().getTitleBar().setRightIcon(0);
                } else {
                    webView.loadUrl(ValueUtils.urlEncodeNonAscii(replaceUserPlaceholders(bean.pageUrl)));
                }
            } else {
                String msg = bean.pageUrl;
                // htmlEncode makes markup in the text appear literally; "<b>" shows as the
                // characters, not bold.
                String html = "<html><body><h2>" + TextUtils.htmlEncode(msg) + "</h2></body></html>";
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        } else {
            host.getNavBar().toast(host.getNavBar().getContext().getString(R.string.status_data_error));
            host.getNavBar().getActivity().finish();
        }
    }

    /**
     * Tear-down order: stop shake detection, unregister bridge auth, destroy the main WebView,
     * then the bridge's WebView, then release the file chooser.
     */
    public void onDestroy() {
        ShakeManager.getInstance().stop();
        bridgeAuth.unRegister();
        bridgeAuth = null;

        if (webView != null) {
            destroyWebView(webView);
            webView = null;
        }
        if (webViewHelper.getBridge().getWebView() != null) {
            destroyWebView(webViewHelper.getBridge().getWebView());
        }
        if (webViewHelper != null) {
            webViewHelper.getFileChooser().onDestroy();
            webViewHelper = null;
        }
    }

    /**
     * 页面暂停的时候做的处理
     */
    public void pausePage() {
        // Pause is only sent to the page when it registered OnPagePause; the WebView is paused
        // either way.
        if (eventDispatcher.hasListener("OnPagePause")) {
            eventDispatcher.firePagePause();
        }
        webView.onPause();
    }

    /**
     * 页面回到前台
     */
    public void resumePage() {
        // Mirrors pausePage: resume is sent only to a page that registered OnPageResume.
        if (eventDispatcher.hasListener("OnPageResume")) {
            eventDispatcher.firePageResume();
        }
        webView.onResume();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // Hands the URL to whichever app handles ACTION_VIEW; user agent, disposition, MIME type
        // and length are ignored.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        host.getNavBar().getActivity().startActivity(intent);
    }

    /**
     * 退回前一个页面，或关闭当前页面
     */
    public void goBack(boolean reload) {
        List<String> historyUrls = webViewHelper.getUrlWhitelist();
        if (historyUrls.isEmpty()) {
            if (reload) {
                loadInitialPage();
            } else {
                host.getNavBar().getActivity().finish();
            }
        } else {
            if (reload) {
                webView.loadUrl(ValueUtils.urlEncodeNonAscii(historyUrls.get(historyUrls.size() - 1)));
            } else {
                // 移除本身这个URL
                if (historyUrls.size() == 1) {
                    host.getNavBar().getActivity().finish();
                } else {
                    String url = historyUrls.get(historyUrls.size() - 2);
                    historyUrls.remove(historyUrls.size() - 1);
                    webView.loadUrl(ValueUtils.urlEncodeNonAscii(url));
                }
            }
        }
    }

    public ImageCaptureHelper getPickHelper() {
        return pickHelper;
    }

    /**
     * Null or empty results are ignored. With the "ccim" feature on, the result goes to the ccim
     * plugin first, and only a failure there falls back to opening the result as a page URL;
     * success does nothing more here.
     */
    public void handleScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            if (AppSession.getInstance().isFeatureEnabled("ccim")) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("method", "goOtherClientLogin");
                param.put("qrcoderesult", result);
                PluginRouter.getInstance()
                        .callByName(host.getNavBar().getContext(), "ccim.provider.openNewPage",
                                param, new ResponseCallback<JsonObject>() {

                                    @Override
                                    public void onResponse(JsonObject data) {}

                                    @Override
                                    public void onFailure(int errorCode, @Nullable String message,
                                            @Nullable JsonObject data) {
                                        Map<String, String> param = new HashMap<String, String>();
                                        param.put("pageurl", result);
                                        openNewPage(param);
                                    }
                                });
            } else {
                Map<String, String> param = new HashMap<String, String>();
                param.put("pageurl", result);
                openNewPage(param);
            }
        }
    }

    /**
     * Text starting with "{" becomes a JSONObject and text starting with "[" a JSONArray; anything
     * else stays a String. Malformed JSON such as "{bad" comes back unchanged, because result is
     * only replaced when parsing succeeds. null returns null.
     */
    private Object parseJsonValue(String content) {
        if (null == content) {
            return content;
        }
        Object result = content;
        try {
            if (content.startsWith("{")) {
                result = new JSONObject(content);
            } else if (content.startsWith("[")) {
                result = new JSONArray(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 替换URL中用户信息的占位符
     */
    private String replaceUserPlaceholders(String pageUrl) {
        if (AppSession.getInstance().getUserInfo() != null) {
            pageUrl = pageUrl
                    .replace("{userguid}",
                            AppSession.getInstance().getUserInfo().optString("userguid"))
                    .replace("{username}",
                            AppSession.getInstance().getUserInfo().optString("displayname"))
                    .replace("{loginid}",
                            AppSession.getInstance().getUserInfo().optString("loginid"))
                    .replace("{ouname}", AppSession.getInstance().getUserInfo().optString("ouname"))
                    .replace("{ouguid}", AppSession.getInstance().getUserInfo().optString("ouguid"))
                    .replace("{headurl}", AppSession.getInstance().getUserPhotoUrl());
        }
        return pageUrl;
    }

    public JSBridgeAuth getBridgeAuth() {
        return bridgeAuth;
    }

    /**
     * The value is read as an int. For OnPageResult with a value in 0..65535, the number itself
     * becomes the key, e.g. ("OnPageResult", "12") stores "12"→"12", so several request codes can
     * be registered at once. Non-numeric values become -1 and are stored under paramName. Repeated
     * keys overwrite.
     */
    public void putPageParam(String paramName, String value) {
        int reqNo = ValueUtils.toIntOrDefault(value, -1);
        if (reqNo < 65536 && reqNo >= 0) {
            if ("OnPageResult".equals(paramName)) {
                pageParams.put(value, value);
            } else {
                pageParams.put(paramName, value);
            }
        }
        else {
            pageParams.put(paramName, value);
        }
    }

    public void removePageParam(String paramName) {
        pageParams.remove(paramName);
    }

    public boolean hasPageParam(String paramName) {
        return pageParams.containsKey(paramName);
    }

    /** 处理页面返回结果 **/
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> result = new HashMap<>();
            result.put("resultCode", resultCode);
            if (requestCode == ScanCaptureActivity.REQUEST_CODE
                    && eventDispatcher.hasListener("OnScanCode")) {
                String scanResultData = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                if (scanResultData == null) {
                    scanResultData = "";
                }

                result.put("resultData", scanResultData);
                // equals(true) matches only a Boolean true, not the string "true".
                Object func = extras.get("ejs.util.scan#needResult");
                if (func != null && func.equals(true)) {
                    eventDispatcher.fireScanResult(result);
                } else {
                    handleScanResult(scanResultData);
                }
                extras.remove("ejs.util.scan#needResult");
            } else if ((requestCode == 0xe9 || requestCode == 0x29a)
                    && eventDispatcher.hasListener("OnChoosePic")) {
                // For 0xe9 and 0x29a the SELECTED_PHOTOS string list is passed on; no intent or no
                // list gives "".
                Object choosePicFuncResult = null;
                if (data != null) {
                    choosePicFuncResult = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                result.put("resultData",
                        choosePicFuncResult == null ? "" : choosePicFuncResult);
                eventDispatcher.fireChoosePic(result);
            } else if (requestCode == REQUEST_CODE_MATISSE
                    && eventDispatcher.hasListener("OnChoosePic")) {
                Object imageList = null;
                if (data != null) {
                    imageList = Matisse.obtainPathResult(data);
                }
                result.put("resultData", imageList == null ? "" : imageList);
                eventDispatcher.fireChoosePic(result);
            }
            // 拍照
            else if (requestCode == REQUEST_CODE_CHOOSE_PIC
                    && eventDispatcher.hasListener("OnChoosePic")) {
                // Compression is asynchronous: OnChoosePic fires from the callback with the file
                // path. With no helper no event is sent.
                if (this.pickHelper != null) {
                    this.pickHelper.compressCapture(new ImageCaptureHelper.ImageCallback() {
                        @Override
                        public void onResult(String filePath) {
                            result.put("resultData", filePath);
                            eventDispatcher.fireChoosePic(result);
                        }
                    });
                }
            }
            // 选择文件
            else if (requestCode == REQUEST_CODE_CHOOSE_FILE
                    && eventDispatcher.hasListener("OnChooseFile")) {
                String fileData = "";
                if (data != null) {
                    // the app's file chooser answers in resultData, a system chooser with its uris
                    fileData = data.hasExtra("resultData") ? data.getStringExtra("resultData")
                            : FileUtil.getRealPath(host.getNavBar().getContext(), data);
                }
                List<String> arr;
                // A bracketed JSON-style array is split by hand: substring(2, length-2) strips the
                // leading [" and trailing "], then the rest is split on ",". Example:
                // ["a.txt","b.pdf"] becomes a.txt","b.pdf, then [a.txt, b.pdf].
                if (fileData.startsWith("[") && fileData.endsWith("]")) {
                    arr = new ArrayList<String>();
                    String elements = fileData.substring(2, fileData.length() - 2);
                    arr.addAll(Arrays.asList(elements.split("\",\"")));
                    result.put("resultData", arr);
                } else {
                    result.put("resultData", fileData);
                }
                eventDispatcher.fireChooseFile(result);
            }
            else if (requestCode == 8193
                    || requestCode == 8194
                    || requestCode == 8195) {
                // 无需分发事件
            } else {
                // Any other code is sent with its request code, the same kind of number
                // putPageParam stores as a key for OnPageResult. A missing intent gives resultData
                // "". groupData and roomData are added only when non-empty, and each string goes
                // through parseJsonValue so JSON text reaches the page as an object or array.
                String resultData = data == null ? ""
                        : data.getStringExtra("resultData");
                String groupData = data == null ? null
                        : data.getStringExtra("groupData");
                String roomData = data == null ? null : data.getStringExtra("roomData");
                result.put("resultData", parseJsonValue(resultData));
                if (!TextUtils.isEmpty(groupData)) {
                    result.put("groupData", parseJsonValue(groupData));
                }
                if (!TextUtils.isEmpty(roomData)) {
                    result.put("roomData", parseJsonValue(roomData));
                }
                eventDispatcher.fireActivityResult(requestCode, result);
            }
        }

        // Runs for every request and result code, including non-OK results, after any page event
        // has been fired.
        webViewHelper.getFileChooser().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Success is silent; a failure shows the router's message as a toast.
     */
    private void openNewPage(Map<String, String> params) {
        PageControl pageControl = host.getNavBar();
        PluginRouter.getInstance().callByName(pageControl.getContext(),
                "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {}

                    @Override
                    public void onFailure(int errorCode, @Nullable String message,
                            @Nullable JsonObject data) {
                        pageControl.toast(message);
                    }
                });
    }

    /**
     * 判断平台授权回传
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            try {
                Map<String, Object> result = new HashMap<String, Object>();

                if (PermissionUtil.hasPermission(host.getNavBar().getContext(),
                        permissionRequestCode)) {
                    result.put("resultData", "0");
                } else if (PermissionUtil.hasPermission(
                        host.getNavBar().getActivity(), permissionRequestCode)) {
                    result.put("resultData", "1");
                } else {
                    result.put("resultData", "2");
                }
                eventDispatcher.firePermissionResult(result);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSelected(int index) {
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("index", index);
        eventDispatcher.fireTabSelected(ret);
    }

    /**
     * Detaches the view from its parent, disables JavaScript before loading about:blank, then
     * clears history, cache, child views and drawing cache.
     */
    private void destroyWebView(WebView mWebView) {
        ViewParent parent = mWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mWebView);
        }
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.clearCache(true);
        mWebView.loadUrl(BLANK_PAGE_URL);
        mWebView.removeAllViews();
        mWebView.destroyDrawingCache();
    }
}
