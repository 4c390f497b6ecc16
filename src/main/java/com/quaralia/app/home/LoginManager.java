package com.quaralia.app.home;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.c.AccountApi;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：sso 取 token，contact 取当前用户信息，启用即时通讯(qim|fastmsg)时再注册、登录即时通讯.
 */
public class LoginManager implements AccountApi {
    /**
     * Fixed at construction: qim if enabled, else fastmsg, else null. Feature changes made later
     * are not seen by this instance.
     */
    private String chatProvider;

    public LoginManager() {
        // 优先使用qim，其次fastmsg
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            chatProvider = "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            chatProvider = "fastmsg";
        }
    }

    @Override
    public void logout() {
        AppSession.getInstance().logout();
    }

    @Override
    public void clearAccount() {
        AppSession.getInstance().setUserInfo(null);
    }

    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserInfo");
        PluginRouter.getInstance().callWithParams(context, "contact", "provider", "serverOperation", params, callback);
    }

    @Override
    public void requestImLogin(Context context, String userId, String password, final ResponseCallback<JsonObject> callback) {
        // Without a chat plugin the callback still gets onResponse, with null data, so the login
        // flow goes on without IM.
        if (TextUtils.isEmpty(chatProvider)) {
            callback.onResponse(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "login");
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "serverOperation", params, callback);
    }

    @Override
    public void requestToken(Context context, String userId, String password, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        // The caller's extra entries go in first, so method, loginid and password below always
        // override keys of the same name.
        Map<String, String> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        params.put("method", "getToken");
        params.put("loginid", userId);
        params.put("password", password);
        PluginRouter.getInstance().callWithParams(context, "sso", "provider", "serverOperation", params, callback);
    }

    @Override
    public String getLastLoginId() {
        return AppSession.getInstance().getUserInfo().optString("loginid");
    }

    @Override
    public void requestImRegister(Context context, String loginid, String userguid, String displayname, ResponseCallback callback) {
        // Same as requestImLogin: no chat plugin means an immediate onResponse with null data.
        if (TextUtils.isEmpty(chatProvider)) {
            callback.onResponse(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "register");
        params.put("loginid", loginid);
        params.put("userguid", userguid);
        params.put("displayname", displayname);
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "serverOperation", params, callback);
    }
}
