/*
 * Gives web pages access to the logged-in session: the current access token, the user info, a
 * one-time auth code and a token refresh. Token and user data are read from the AppSession
 * singleton. The auth code and the refresh go through PluginRouter to providers named by string.
 * Those providers answer asynchronously through a ResponseCallback, which forwards the outcome to
 * the bridge Callback.
 */
package com.quaralia.ejs.api;

import android.support.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 实现JS Bridge for 认证 相关能力接口
 */

public class AuthApi implements IBridgeImpl {
    public static String RegisterName = "auth";

    public static void getToken(final EJSHost host, final WebView view,
                                JSONObject jsonObject, final Callback callback) {
        Map<String, Object> retData = new HashMap<>();
        // Returns only the access_token field of the stored token; optString gives an empty string
        // when the field is missing.
        retData.put("access_token", AppSession.getInstance().getUserToken().optString("access_token"));
        callback.applySuccess(retData);
    }

    public static void getUserInfo(final EJSHost host, final WebView view,
                                   JSONObject jsonObject, final Callback callback) {
        Map<String, Object> retData = new HashMap<>();
        // User info is sent as its JSON text rather than as a nested object, so the page must
        // parse it.
        retData.put("userInfo", AppSession.getInstance().getUserInfo().toString());
        callback.applySuccess(retData);
    }

    public static void getAuthCode(final EJSHost host, final WebView view,
                                   JSONObject jsonObject, final Callback callback) {
        // When the user is not logged in, the call fails at once with a fixed message and no
        // provider is called.
        if (AppSession.getInstance().isLogin()) {
            String loginId = AppSession.getInstance().getUserInfo().optString("loginid");
            String timestamp = System.currentTimeMillis() + "";
            // The plaintext is loginid, the millisecond timestamp and a random UUID joined by '&',
            // as in 'u1&<millis>&<uuid>'; the timestamp and UUID make each code differ.
            String authCode = loginId + "&" + timestamp + "&" + UUID.randomUUID().toString();
            Map<String, String> params = new HashMap<>();
            params.put("method", "encryptSM2");
            params.put("plaintext", authCode);
            // The plaintext goes to the provider named sm.provider.operation with method
            // encryptSM2, and its answer is returned to the page as authCode.
            PluginRouter.getInstance().callByName(view.getContext(), "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject responseData) {
                    // Expects a string member named result in the provider's response.
                    String code = responseData.get("result").getAsString();
                    Map<String, Object> retData = new HashMap<>();
                    retData.put("authCode", code);
                    callback.applySuccess(retData);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject responseData) {
                    // The provider's error message is forwarded as is; the error code and response
                    // body are dropped.
                    callback.applyFail(errorMessage);
                }
            });
        } else {
            callback.applyFail("\u672a\u767b\u5f55");
        }
    }

    public static void refreshToken(final EJSHost host, final WebView view,
                                    JSONObject jsonObject, final Callback callback) {
        // Both flags are strings, isAutoDealError defaulting to "1" and isForce to "0"; they are
        // forwarded under the lowercase keys isautologout and isforce.
        String isAutoDealError = jsonObject.optString("isAutoDealError", "1");
        String isForce = jsonObject.optString("isForce", "0");
        // Without the sso feature enabled, the call fails with a fixed message and nothing is
        // refreshed.
        if (AppSession.getInstance().isFeatureEnabled("sso")) {
            // 调用 sso 提供者接口
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            params.put("isautologout", isAutoDealError);
            params.put("isforce", isForce);
            PluginRouter.getInstance().callByName(host.getNavBar().getContext(), "sso.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject responseData) {
                    // 返回最新的token数据
                    Map<String, Object> retData = new HashMap<>();
                    // The response body is ignored; the token is read from AppSession again after
                    // the provider has answered, so the page gets whatever the session holds at
                    // that point.
                    retData.put("access_token", AppSession.getInstance().getUserToken().optString("access_token"));
                    callback.applySuccess(retData);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject responseData) {
                    callback.applyFail(errorMessage);
                }
            });
        } else {
            callback.applyFail("sso\u7ec4\u4ef6\u672a\u542f\u7528");
        }
    }

}
