/*
 * Dispatches server-side SSO requests by the "method" parameter to the matching SsoManager call:
 * login for "getToken", token refresh, token cancellation or a one-time password request. The
 * caller's callback is passed through unchanged, and unknown methods get a parameter error.
 */
package com.quaralia.sso.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginTask;
import com.quaralia.sso.auth.SsoManager;
import com.google.gson.JsonObject;

import java.util.Map;

public class ServerOperation extends PluginTask {

    @Override
    public void execute(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {
        if (checkParams(param, callback)) {

            String method = param.get("method");
            String loginid = param.get("loginid");
            String password = param.get("password");
            String isforce = param.get("isforce");
            String isautoLogout = param.get("isautologout");
            String encrypttype = param.get("encrypttype");

            if ("getToken".equalsIgnoreCase(method)) {
                // Both credentials must pass checkParams before the map is touched. If either
                // fails, the method returns without calling SsoManager.
                if (!checkParams(loginid, callback)) {
                    return;
                }
                if (!checkParams(password, callback)) {
                    return;
                }
                // This strips the known keys from the caller's own map, and whatever remains is
                // handed over as extra params. For example, {method, loginid, password, isforce,
                // dept=x} leaves {isforce, dept=x}.
                param.remove("loginid");
                param.remove("password");
                param.remove("method");
                param.remove("encrypttype");

                if (!param.isEmpty()) {
                    //如果有附加参数，设置到SsoManager
                    SsoManager.getInstance().setExtraParams(param);
                }

                SsoManager.getInstance().login(context, loginid, password, encrypttype, callback);

            } else if ("refreshToken".equalsIgnoreCase(method)) {
                // Auto logout stays on unless isautologout is exactly "0". An empty value or any
                // other value keeps it true.
                boolean autoLogout = true;
                if (!TextUtils.isEmpty(isautoLogout)) {
                    autoLogout = TextUtils.equals(isautoLogout, "0") ? false : true;
                }
                // Only isforce "1" forces a refresh. Anything else, including null, takes the
                // requestToken path.
                if (TextUtils.equals(isforce, "1")) {
                    SsoManager.getInstance().refreshToken(context, autoLogout, callback);
                } else {
                    SsoManager.getInstance().requestToken(context, autoLogout, callback);
                }

            } else if ("cancelToken".equalsIgnoreCase(method)) {
                SsoManager.getInstance().cancelAuthorize(context, callback);
                //刷新用户授权码
            } else if ("refreshAuthCode".equalsIgnoreCase(method)) {
                SsoManager.getInstance().requestOneTimePassword(context, callback);
            } else {
                sendParamError(callback);
            }
        }
    }
}
