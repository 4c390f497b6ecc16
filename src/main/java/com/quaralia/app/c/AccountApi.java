package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Account calls. The replies arrive as a JsonObject, except for register, whose callback has no
 * type argument.
 */
public interface AccountApi {
    void logout();

    void clearAccount();

    /**
     * The callback parameter is named for logout even though this method requests config.
     */
    void requestConfig(Context context,ResponseCallback<JsonObject> logoutCallBack);

    void requestLogin(Context context,String userId, String token, ResponseCallback<JsonObject> responseCallback);

    /**
     * map carries the extra fields to update.
     */
    void requestUpdate(Context context,String userId, String userName, Map<String, String> map, ResponseCallback<JsonObject> responseCallback);

    String getSession();

    /**
     * verifyCode is passed along together with the user name and code.
     */
    void requestRegister(Context context,String userName, String userCode, String verifyCode, ResponseCallback responseCallback);
}
