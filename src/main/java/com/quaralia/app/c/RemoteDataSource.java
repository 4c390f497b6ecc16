/*
 * Session-based remote source whose login and logout answer with JSON objects through callbacks.
 * It exposes the token, account, request params and user list, and can clear the session.
 */
package com.quaralia.app.c;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface RemoteDataSource {
    void login(ResponseCallback<JsonObject> callback);

    String getToken();

    String getAccount();

    Map<String, String> getParams();

    void clearSession();

    void logout(ResponseCallback<JsonObject> callback);

    List<Map<String, String>> getUserList();
}
