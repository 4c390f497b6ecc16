/*
 * Answers a local "getToken" request by reading the stored user token, parsing it as JSON and
 * returning it through the callback. Any other method gets a parameter error.
 */
package com.quaralia.sso.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.plugin.PluginTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 获取参数执行相应操作
 */
public class LocalOperation extends PluginTask {

    private Gson gson;

    public LocalOperation() {
    }

    @Override
    public void execute(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        if (checkParams(param, callback)) {

            String method = param.get("method");

            if ("getToken".equalsIgnoreCase(method)) {
                String token = PreferenceUtil.getString("key_userToken");
                JsonObject jsonObject = null;
                try {
                    // The preference value is parsed as JSON. A parse failure, or a value that is
                    // not a JSON object, falls to the catch and yields an empty object instead.
                    JsonElement element = new JsonParser().parse(token);
                    jsonObject = element.getAsJsonObject();
                } catch (Exception e) {
                    jsonObject = new JsonObject();
                } finally {
                    // This runs in finally, so a non-null callback gets one response whether or
                    // not parsing succeeded.
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }
            } else {
                sendParamError(callback);
            }
        }
    }
}
