/*
 * Drives the main page's startup steps. The constructor records whether the activity came from
 * login and picks chat and single-sign-on plugin names from the session's feature flags.
 * requestTabs, requestConfig and requestPages each start one asynchronous step that reports back
 * through the given callback. When a step's plugin is not enabled, the callback gets
 * onResponse(null) at once. Page data is only held here: setPages stores it, and getPages and
 * getPageCount read it.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.c.MainPageModel;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainPresenter implements MainPageModel {

    /**
     * Set only when the launch intent carries fromLogin equal to 1; hasNext returns it.
     */
    private boolean fromLogin = false;
    private boolean firstTime = true;
    private List<MainPageBean> mainPages;
    private int pageIndex;
    /**
     * Stays null when neither chat feature is on, which makes requestConfig skip the chat login.
     */
    private String chatProvider;
    /**
     * Null unless the sso feature is on; requestPages then skips the token refresh.
     */
    private String ssoProvider;
    /**
     * Built once from the session's user info and reused across requestTabs calls.
     */
    private retrofit2.Call<ResponseBody> checkUserCall;

    public MainPresenter(Intent intent) {
        if (null != intent && intent.hasExtra("fromLogin")) {
            this.fromLogin = 1 == intent.getIntExtra("fromLogin", 0);
        }
        // 优先使用qim，其次fastmsg
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            chatProvider = "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            chatProvider = "fastmsg";
        }

        if (AppSession.getInstance().isFeatureEnabled("sso")) {
            ssoProvider = "sso";
        }
    }

    @Override
    public int getPageCount() {
        // Returns the index passed to setPages, not the size of the page list; it is 0 until
        // setPages runs.
        return pageIndex;
    }

    @Override
    public List<MainPageBean> getPages() {
        return mainPages;
    }

    @Override
    public boolean isLoaded() {
        // True only on the first call on this instance; every later call returns false.
        if (firstTime) {
            firstTime = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        return fromLogin;
    }

    @Override
    public void setPages(List<MainPageBean> pages, int pagesIndex) {
        mainPages = pages;
        pageIndex = pagesIndex;
    }

    @Override
    public void requestTabs(Context context, final ResponseCallback callback) {
        // The user check is built lazily from the loginid, userguid and displayname fields of the
        // session's user info.
        if (checkUserCall == null) {
            JSONObject userInfo = AppSession.getInstance().getUserInfo();
            checkUserCall = EmpApiCall.checkUser(userInfo.optString("loginid"), userInfo.optString("userguid"), userInfo.optString("displayname"));
        }
        // EmpApiCall may give back no call; the caller then gets onResponse(null) and no request
        // is sent.
        if (checkUserCall == null) {
            callback.onResponse(null);
            return;
        }
        // A Retrofit call that has already run cannot be executed again, so a clone carrying the
        // same request replaces it.
        if (checkUserCall.isExecuted()) {
            checkUserCall = checkUserCall.clone();
        }
        new SimpleRequest(context, checkUserCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                if (callback != null) {
                    int code = object.get("code").getAsInt();
                    String msg = object.get("desc").getAsString();
                    // The response must carry "code" and "desc". Codes 1001, 1002 and 1003 are
                    // turned into a failure that carries the whole response object; any other code
                    // is passed on as a normal response.
                    if (code == 1001 || code == 1002 || code == 1003) {
                        callback.onFailure(code, msg, object);
                    } else {
                        callback.onResponse(object);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // A request failure is handed to the caller's onResponse together with the error
                // object, so only codes 1001 to 1003 reach the caller's onFailure.
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        })
                .setAutoRefreshToken(false)
                .call();
    }

    @Override
    public void requestConfig(Context context, final ResponseCallback callback) {
        // 登录消息插件
        if (!TextUtils.isEmpty(chatProvider)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "login");
            PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "serverOperation", params, callback);
        } else if (callback != null) {
            callback.onResponse(null);
        }
        // 注册消息推送（MQTT），退出登录时由 AppApplication.onLogout 注销
        if (AppSession.getInstance().isFeatureEnabled("message")) {
            // Push registration runs whenever the message feature is on, whichever chat branch ran
            // above, and its result is not reported because no callback is given.
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerMqttPush");
            PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, null);
        }
    }

    @Override
    public void requestPages(Context context, final ResponseCallback callback) {
        // 刷新token
        if (TextUtils.isEmpty(ssoProvider)) {
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            // The caller's callback receives the sso plugin's refreshToken result directly.
            final Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            PluginRouter.getInstance().callWithParams(context, ssoProvider, "provider", "serverOperation", params, callback);
        }
    }
}
