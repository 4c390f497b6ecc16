/*
 * Routes calls from page script to native static methods by reflection. register scans an
 * implementation class into the shared exposedMethods table, keyed first by API name and then by
 * method name. parseUrl splits a bridge URL into a callback port, API name, method name and JSON
 * parameter text. callAndroidAPI looks the method up and invokes it with the host, a web view, the
 * parsed JSONObject and a Callback. The static publicExposedApi table lists "api.method" keys that
 * may be reached without passing authorisation, and an API must be registered before its calls
 * arrive or they fail as not found.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.ejs.api.CardApi;
import com.quaralia.ejs.api.DeviceApi;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.NavigatorApi;
import com.quaralia.ejs.api.PageApi;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.api.UtilApi;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 桥接类 注册原生方法
 */

public class JSBridge {
    /**
     * parseUrl rejects any URL that does not begin with this text, reporting a scheme error.
     */
    public static final String EJS_SCHEME = "EpointJSBridge";
    /**
     * Shared by every host; JSBridgeAuth falls back to this table when its own per-instance table
     * lacks the API name.
     */
    public static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>(); // 注册白名单
    /**
     * Keys are "api.method" strings, and callers only test whether a key is present; a listed call
     * skips the authorisation check in both callJava methods.
     */
    public static Map<String, String> publicExposedApi = new HashMap<>(); // 不需要鉴权的白名单
    /**
     * Read by reflection once, when the class loads; parseUrl compares it with 7.3.0 and fails
     * every URL while it is lower.
     */
    public static String coreVersion = ReflectUtil.getField("com.quaralia.core.BuildConfig", "VERSION_NAME").toString();

    static {
        /* 设备相关 */
        publicExposedApi.put("device.setOrientation",DeviceApi.RegisterName);
        // Entries are grouped by API; a method absent from these groups is refused by JSBridgeAuth
        // until authorisation succeeds, whenever its check applies.
        publicExposedApi.put("device.setZoomControl",DeviceApi.RegisterName);
        publicExposedApi.put("device.getDeviceId",DeviceApi.RegisterName);
        publicExposedApi.put("device.getMacAddress",DeviceApi.RegisterName);
        publicExposedApi.put("device.getScreenInfo",DeviceApi.RegisterName);
        publicExposedApi.put("device.getVendorInfo",DeviceApi.RegisterName);
        publicExposedApi.put("device.closeInputKeyboard",DeviceApi.RegisterName);
        publicExposedApi.put("device.isTablet",DeviceApi.RegisterName);
        publicExposedApi.put("device.sendTo",DeviceApi.RegisterName);
        publicExposedApi.put("device.getNetWorkInfo",DeviceApi.RegisterName);
        publicExposedApi.put("device.beep",DeviceApi.RegisterName);
        publicExposedApi.put("device.vibrate",DeviceApi.RegisterName);
        publicExposedApi.put("device.shakeEnable",DeviceApi.RegisterName);
        publicExposedApi.put("device.shakeDisable",DeviceApi.RegisterName);
        publicExposedApi.put("device.checkPermissions",DeviceApi.RegisterName);

        /* 事件消息*/
        publicExposedApi.put("event.registerEvent",EventApi.RegisterName);
        publicExposedApi.put("event.unRegisterEvent",EventApi.RegisterName);
        publicExposedApi.put("event.isRegisterEvent",EventApi.RegisterName);
        publicExposedApi.put("event.config",EventApi.RegisterName);

        /* 文件管理相关 */
        publicExposedApi.put("io.openFile",IOApi.RegisterName);
        publicExposedApi.put("io.getFileSize",IOApi.RegisterName);

        /* 导航栏相关 */
        publicExposedApi.put("navigator.hide",NavigatorApi.RegisterName);
        publicExposedApi.put("navigator.show",NavigatorApi.RegisterName);
        publicExposedApi.put("navigator.hideSearchBar",NavigatorApi.RegisterName);
        publicExposedApi.put("navigator.showSearchBar",NavigatorApi.RegisterName);
        publicExposedApi.put("navigator.hookBackBtn",NavigatorApi.RegisterName);
        publicExposedApi.put("navigator.setTitle",NavigatorApi.RegisterName);

        /* 新窗口 */
        publicExposedApi.put("page.open",PageApi.RegisterName);
        publicExposedApi.put("page.close",PageApi.RegisterName);
        publicExposedApi.put("page.reload",PageApi.RegisterName);
        publicExposedApi.put("page.showError",PageApi.RegisterName);

        /* 运行时 */
        publicExposedApi.put("runtime.getAppVersion",RuntimeApi.RegisterName);
        publicExposedApi.put("runtime.getEjsVersion",RuntimeApi.RegisterName);
        publicExposedApi.put("runtime.getPluginVersion",RuntimeApi.RegisterName);
        publicExposedApi.put("runtime.clearCache",RuntimeApi.RegisterName);
        publicExposedApi.put("runtime.clipboard",RuntimeApi.RegisterName);
        publicExposedApi.put("runtime.openUrl",RuntimeApi.RegisterName);

        /* 用户界面 */
        publicExposedApi.put("ui.toast",UIApi.RegisterName);
        publicExposedApi.put("ui.closeWaiting",UIApi.RegisterName);
        publicExposedApi.put("ui.showWaiting",UIApi.RegisterName);
        publicExposedApi.put("ui.pullToRefreshEnable",UIApi.RegisterName);
        publicExposedApi.put("ui.pullToRefreshStop",UIApi.RegisterName);
        publicExposedApi.put("ui.pullToRefreshDisable",UIApi.RegisterName);
        publicExposedApi.put("ui.confirm",UIApi.RegisterName);
        publicExposedApi.put("ui.prompt",UIApi.RegisterName);
        publicExposedApi.put("ui.select",UIApi.RegisterName);
        publicExposedApi.put("ui.pickDate",UIApi.RegisterName);
        publicExposedApi.put("ui.pickMonth",UIApi.RegisterName);
        publicExposedApi.put("ui.pickTime",UIApi.RegisterName);
        publicExposedApi.put("ui.pickDateTime",UIApi.RegisterName);
        publicExposedApi.put("ui.actionSheet",UIApi.RegisterName);
        publicExposedApi.put("ui.popWindow",UIApi.RegisterName);
        publicExposedApi.put("ui.showDebugDialog",UIApi.RegisterName);

        publicExposedApi.put("util.scan", UtilApi.RegisterName);
        publicExposedApi.put("util.createQRCode", UtilApi.RegisterName);
        publicExposedApi.put("util.recognizeQRCode", UtilApi.RegisterName);
        publicExposedApi.put("util.playVideo", UtilApi.RegisterName);
        publicExposedApi.put("util.prevImage", UtilApi.RegisterName);
    }

    // 调用Native
    public static String callAndroidAPI(Map<String, HashMap<String, Method>> registApiMap, EJSHost host, String API_Name, String methodName, String params, Callback callback) {
        // Stays null unless the API or method is missing, so a null return does not mean the
        // invoked method succeeded; invocation errors reach only the callback.
        String message = null;
        HashMap<String, Method> methods = registApiMap.get(API_Name);
        // A missing API, an empty method map and an unknown method name all give the same message,
        // e.g. "ui.foo未找到" for method foo of API ui.
        if (methods == null || methods.size() == 0 || !methods.containsKey(methodName)) {
            message = API_Name + "." + methodName + "未找到";
            callback.applyFail(message);
        } else {
            Method method = methods.get(methodName);
            if (method != null) {
                try {
                    // Chooses one of three calling forms. For the card API with a card view
                    // present, the card view replaces the host as the first argument and the web
                    // view object is passed unchanged. Methods whose second parameter is
                    // android.webkit.WebView receive host.getWebView().getView(), and all others
                    // receive host.getWebView() itself. The JSONObject is built from params here,
                    // so malformed JSON is caught below like any invocation error.
                    if (CardApi.RegisterName.equals(API_Name) && host.getCardView() != null)
                        method.invoke(null, host.getCardView(), host.getWebView(), new JSONObject(params), callback);
                    else if (method.getParameterTypes()[1] == android.webkit.WebView.class)
                        method.invoke(null, host, host.getWebView().getView(), new JSONObject(params), callback);
                    else
                        method.invoke(null, host, host.getWebView(), new JSONObject(params), callback);
                } catch (Exception e) {
                    // Reflection failures, JSON parse errors and exceptions thrown inside the
                    // invoked method are all caught here; the callback receives the exception
                    // text.
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                }
            }
        }
        return message;
    }

    /**
     * Uses only the shared table, and when unsafe is true it allows only the methods listed in
     * publicExposedApi.
     */
    @Deprecated
    public static String callJava(EJSHost container, String strUrl, boolean unsafe) {
        String message = null;
        if (container != null && container.getWebView() != null) {
            String[] urls = parseUrl(strUrl);
            Callback callback = new Callback(urls[0], container.getWebView());
            // On failure parseUrl returns two items: item 0 is the port and item 1 the error text.
            // The Callback is built from the port first, so even a failed parse can be reported
            // back.
            if (urls.length < 4) {
                message = urls[1];
                callback.applyFail(message);
            } else {
                String API_Name = urls[1];
                String methodName = urls[2];
                String params = urls[3];
                // With unsafe false no whitelist check is made, so any registered method may run.
                if (unsafe && !publicExposedApi.containsKey(API_Name + "." + methodName)) {
                    message = API_Name + "." + methodName + "无权限调用";
                    callback.applyFail(message);
                    return message;
                }
                message = callAndroidAPI(exposedMethods, container, API_Name, methodName, params, callback);
            }
        } else {
            message = "EJSContainert is null";
        }
        return message;
    }

    // 获取Class的所有方法
    static HashMap<String, Method> getAllMethod(Class bridgeImplClass) throws Exception {
        HashMap<String, Method> methods = new HashMap<>();
        Method[] ms = bridgeImplClass.getDeclaredMethods();
        for (Method m : ms) {
            // The modifiers must equal exactly public plus static. A public static method that is
            // also final or synchronized carries extra bits and is skipped.
            if (m.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {
                String name = m.getName();
                if (name != null) {
                    Class<?>[] paramsType = m.getParameterTypes();
                    // The signature filter needs four parameters: the second must be one of the
                    // three web view types, the third a JSONObject and the fourth a Callback. The
                    // first is not checked, so callAndroidAPI can pass either the host or a card
                    // view there. Matching methods that share a name share one key, so only one of
                    // them is kept.
                    if (paramsType != null && paramsType.length == 4 &&
                            (paramsType[1] == WebView.class || paramsType[1] == android.webkit.WebView.class || paramsType[1] == EJSWebView.class) &&
                            paramsType[2] == JSONObject.class && paramsType[3] == Callback.class) {
                        methods.put(name, m);
                    }
                }
            }
        }
        return methods;
    }


    /**
     * Tests only whether an API name has been registered, not whether any particular method exists
     * under it.
     */
    public static boolean isRegister(String paramRegisterApi) {
        boolean boo = exposedMethods.containsKey(paramRegisterApi);
        return boo;
    }

    /**
     * 解析URL
     * <p>
     * 成功时返回 [port, API名, 方法名, 参数]，失败时返回 [port, 错误信息]
     *
     * @param paramUrl URL
     * @return 数组
     */
    public static String[] parseUrl(String paramUrl) {
        String errMsg = null;
        boolean isParseSuccess = false;
        // The port is returned even on failure, so the caller always has one for its Callback; it
        // falls back to this default when the URL carries none.
        String port = "3000"; //默认
        String apiName = null;
        String apiMethod = null;
        String apiParams = null;
        // The do/while(false) lets each check break out to the single return with errMsg set.
        do {
            if (ValueUtils.compareVersion(coreVersion, "7.3.0") < 0) {
                errMsg = "请升级核心框架core组件至7.3.0或以上";
                break;
            }
            // A '#' is rejected outright, because URI parsing would treat everything after it as a
            // fragment, not as part of the query.
            if (paramUrl.contains("#")) {
                errMsg = "url不能包涵特殊字符'#'";
                break;
            }
            if (!paramUrl.startsWith(EJS_SCHEME)) {
                errMsg = "scheme错误";
                break;
            }
            if (TextUtils.isEmpty(paramUrl)) {
                errMsg = "url不能为空";
                break;
            }
            Uri uri = Uri.parse(paramUrl);
            if (uri == null) {
                errMsg = "url解析失败";
                break;
            }
            apiName = uri.getHost();
            if (TextUtils.isEmpty(apiName)) {
                errMsg = "API_Nam为空";
                break;
            }
            // getPort returns -1 when no port is given. That counts as an error, but the port is
            // first set back to "3000" so the failure can still be reported.
            port = uri.getPort() + "";
            if (TextUtils.isEmpty(port) || "-1".equals(port)) {
                port = "3000";
                errMsg = "port为空";

                break;
            }
            apiMethod = uri.getPath();
            if (TextUtils.isEmpty(apiMethod)) {
                errMsg = "方法名为空";
                break;
            } else {
                // Every slash is stripped, so "/toast" becomes "toast" and a path such as "/a/b"
                // becomes "ab".
                apiMethod = apiMethod.replace("/", "");
                if (TextUtils.isEmpty(apiMethod)) {
                    errMsg = "方法名为空";
                    break;
                }
            }
            // For setItem the parameters are taken raw, from the first "{" to the end of the URL.
            // They therefore keep any '?' or '&' inside the value and are not decoded the way
            // getQuery output is.
            if (TextUtils.equals("setItem", apiMethod) && paramUrl.contains("{")) {
                apiParams = paramUrl.substring(paramUrl.indexOf("{"));
            } else {
                apiParams = uri.getQuery();
            }
            // A missing query becomes "{}", so callAndroidAPI can always build a JSONObject.
            if (TextUtils.isEmpty(apiParams)) {
                apiParams = "{}";
            }
            isParseSuccess = true;
        } while (false);
        return isParseSuccess ? new String[]{port, apiName, apiMethod, apiParams} : new String[]{port, errMsg};
    }

    /**
     * 注册API
     *
     * @param API_Name 注册名
     * @param clazz    类名
     */
    public static void register(String API_Name, Class<? extends IBridgeImpl> clazz) {
        try {
            // The first class registered under a name wins, and later calls with that name are
            // ignored. If the scan throws, the name stays unregistered.
            if (!exposedMethods.containsKey(API_Name)) {
                exposedMethods.put(API_Name, getAllMethod(clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
