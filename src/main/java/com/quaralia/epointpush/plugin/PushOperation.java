package com.quaralia.epointpush.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.epointpush.PushManager;
import com.quaralia.plugin.PluginTask;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 厂商推送：registerPush 取得 token 并上传（isreregister=1 时重新注册），unRegisterPush 注销（issqueezed=1 被挤下线时只改本地状态）
 */
public class PushOperation extends PluginTask {

    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Only the value "1" turns isreregister or issqueezed on. Any other value, or a missing
        // key, means off. An unknown or missing method gets a parameter error.
        String method = params.get("method");
        if ("registerPush".equals(method)) {
            PushManager pushManager = PushManager.getInstance().init(context);
            if ("1".equals(params.get("isreregister"))) {
                pushManager.register(callback);
            } else {
                pushManager.requestToken(callback);
            }
        } else if ("unRegisterPush".equals(method)) {
            PushManager.getInstance().init(context).unregister(callback, "1".equals(params.get("issqueezed")));
        } else {
            sendParamError(callback);
        }
    }
}
