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
     * Requests the signed-in user's info (contact getUserInfo).
     */
    void requestUserInfo(Context context,ResponseCallback<JsonObject> responseCallback);

    void requestImLogin(Context context,String userId, String password, ResponseCallback<JsonObject> responseCallback);

    /**
     * map carries extra fields for the sso getToken request.
     */
    void requestToken(Context context,String userId, String password, Map<String, String> map, ResponseCallback<JsonObject> responseCallback);

    String getLastLoginId();

    /**
     * loginid, userguid and displayname come from the stored user info.
     */
    void requestImRegister(Context context,String loginid, String userguid, String displayname, ResponseCallback responseCallback);
}
