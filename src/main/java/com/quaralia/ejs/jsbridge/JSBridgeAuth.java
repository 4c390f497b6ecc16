/*
 * Runs page-to-native calls through an authorisation gate and a per-instance API table. callJava
 * parses the URL with JSBridge.parseUrl and refuses the call if authorisation applies and has not
 * yet succeeded. It then looks the API up here first and in JSBridge's shared table second, and
 * invokes it through JSBridge.callAndroidAPI. A static port-to-function map records the
 * callbackFunc named in each call's parameters, and getPortCallBackFunc hands each entry out once.
 */
package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSHost;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * js->java 帮助类
 */

public class JSBridgeAuth {
    // 每个应用注册了什的接口
    private Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>(); // 注册白名单
    // js调用java时回调函数的port->回调函数
    private static Map<String, String> apiPortMap;
    // 需要注册的Api对应的url
    private String registerUrl;
    // 是否开启鉴权
    private boolean authEnable = "1".equals(AppContextHolder.getContext().getString(R.string.ejs_auth_enable));
    // 是否通过鉴权
    private boolean authSuccess = false;

    /**
     * Creates the shared map on first use. An empty function name is not stored, so a later lookup
     * for that port returns "".
     */
    private static synchronized void addApiPort(String port, String callBackFunc) {
        if (apiPortMap == null) {
            apiPortMap = new HashMap<>();
        }
        if(!TextUtils.isEmpty(callBackFunc)){
            apiPortMap.put(port, callBackFunc);
        }
    }

    /**
     * Returns true, meaning the check applies, unless the page URL's host exactly equals one of
     * the session's authorize domains. A null bean, an empty or unparsable URL, and an empty or
     * null domain list all return true.
     */
    private boolean ejsAuthEnable(EJSBean bean){
        if(bean != null){
            String pageUrl = bean.pageUrl;
            String domain = getDomain(pageUrl);
            if(!TextUtils.isEmpty(domain)) {
                String[] ejsDomains = AppSession.getInstance().getAuthorizeDomains();
                boolean enable = true;
                if(ejsDomains != null && ejsDomains.length != 0) {
                    for (String ejsDomain : ejsDomains) {
                        if (TextUtils.equals(ejsDomain, domain)) {
                            enable = false;
                            break;
                        }
                    }
                }
                return enable;
            }
        }
        return true;
    }

    /**
     * Parses the parameter JSON with Gson and returns its callbackFunc value as text. On a parse
     * error it returns "", which addApiPort ignores.
     */
    private static synchronized String getCallBackFunc(String params) {
        try {
            Gson gson = new Gson();
            Map<String, Object> map =
                    gson.fromJson(params, new TypeToken<Map<String, Object>>() {
                    }.getType());
            return String.valueOf(map.get("callbackFunc"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getDomain(String url){
        String domain = null;
        if(!TextUtils.isEmpty(url)) {
            try {
                URL urlObj = new URL(url);
                domain = urlObj.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return domain;
    }

    /**
     * A one-shot lookup: a non-empty entry is removed as it is returned, so a second call with the
     * same port gets "".
     */
    static synchronized String getPortCallBackFunc(String port) {
        if (apiPortMap != null && apiPortMap.containsKey(port)) {
            String callBackFunc = apiPortMap.get(port);
            if (!TextUtils.isEmpty(callBackFunc)) {
                apiPortMap.remove(port);
                return callBackFunc;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * js主动调用
     */
    public String callJava(EJSHost container, String strUrl) {
        String message = null;
        if (container != null && container.getWebView() != null) {
            String[] urls = JSBridge.parseUrl(strUrl);
            // 记录回调函数
            String port = urls[0];
            Callback callback = new Callback(port, container.getWebView());
            if (urls.length < 4) {
                message = urls[1];
                callback.applyFail(message);
            } else {
                String API_Name = urls[1];
                String methodName = urls[2];
                String params = urls[3];

                //二次鉴权
                boolean auth = ejsAuthEnable(container.getBean());
                // All four conditions must hold for the call to be refused. For example, a method
                // not listed as public, called from an unlisted domain while the resource is "1"
                // and before setAuthSuccess(true), is refused.
                if(auth && !JSBridge.publicExposedApi.containsKey(API_Name + "." + methodName) &&  authEnable
                        && !authSuccess){

                    final String msg = "没有权限，请先调用event.config进行鉴权";
                    callback.applyFail(msg);
                    return msg;
                }
                Map<String, HashMap<String, Method>> apiMethods = null;
                // This instance's table is consulted before the shared one, so an API name
                // registered in both uses this instance's methods.
                if (exposedMethods.containsKey(API_Name)) {
                    apiMethods = exposedMethods;
                } else if(JSBridge.exposedMethods.containsKey(API_Name)){
                    apiMethods = JSBridge.exposedMethods;
                }

                if(apiMethods != null) {
                    // The test ignores case, and the function name is stored under the call's port
                    // before the method is invoked.
                    if (params.toLowerCase().contains("callbackfunc")) {
                        addApiPort(urls[0], getCallBackFunc(params));
                    }
                    message = JSBridge.callAndroidAPI(apiMethods, container, API_Name, methodName, params, callback);
                } else {
                    message = API_Name + "未注册";
                    callback.applyFail(message);
                }
            }
        } else {
            message = "EJSContainert is null";
        }
        return message;
    }

    public Map<String, HashMap<String, Method>> getRegistApi() {
        return exposedMethods;
    }

    /**
     * ejs是否开启鉴权
     */
    public boolean isAuthEnable(EJSBean ejsBean) {
        return authEnable && ejsAuthEnable(ejsBean);
    }

    /**
     * 是否通过鉴权
     */
    public boolean isAuthSuccess() {
        return authSuccess;
    }

    /**
     * 是否注册
     */
    public boolean isRegister(String url, String key) {
        // True only when the URL matches the one given to setRegisterUrl and the key is in this
        // instance's table.
        boolean boo = TextUtils.equals(registerUrl, url) && exposedMethods.containsKey(key);
        return boo;
    }

    /**
     * 注册API
     *
     * @param API_Name    注册名
     * @param bridgeClass 类名
     */
    public void register(String API_Name, Class<? extends IBridgeImpl> bridgeClass) {
        try {
            if (!exposedMethods.containsKey(API_Name)) {
                exposedMethods.put(API_Name, JSBridge.getAllMethod(bridgeClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置鉴权状态
     */
    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    /**
     * 设置注册url
     */
    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    /**
     * 注销注册
     */
    public void unRegister() {
        // Clears the authorisation flag, the registered URL and this instance's API table.
        authSuccess = false;
        registerUrl = null;
        exposedMethods.clear();
        exposedMethods = null;

    }


}
