package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.AppInitializer;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 启动页：从平台(platform_url)加载应用配置并存入偏好设置；isLoggedIn 为已登录，getErrorText 为初始化失败的提示.
 */
public class SplashModel implements AppInitializer {
    private String errorText;

    @Override
    public void init(Context context) {
        // Reset on every init, so a config error is checked afresh. Both the platform URL and the
        // app key must be non-empty.
        errorText = null;
        if (TextUtils.isEmpty(AppSession.getInstance().getPlatformUrl()) || TextUtils.isEmpty(AppSession.getInstance().getAppKey())) {
            errorText = context.getString(R.string.init_config_empty);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return AppSession.getInstance().isLogin();
    }

    @Override
    public void load(final Context context, final ResponseCallback callback) {
        // A config error found by init stops here before any request is made, so init has to run
        // before load.
        if (errorText != null) {
            return;
        }
        new SimpleRequest(context, EmpApiCall.getAppConfig(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                for (Map.Entry<String, JsonElement> e : custom.entrySet()) {
                    // Primitives are stored as their plain text and anything else as JSON text:
                    // "a":1 stores 1, and "b":{"x":1} stores {"x":1}.
                    PreferenceUtil.putString(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                // Runs only after every config value has been stored.
                AppSession.getInstance().initRequestConfig();
                callback.onResponse(custom);
            }

            @Override
            public void onFailure(int code, @Nullable String error, @Nullable JsonObject object) {
                // An empty server message falls back to the generic init error; the text is kept
                // for getErrorText.
                errorText = TextUtils.isEmpty(error) ? context.getString(R.string.init_server_error) : error;
                callback.onFailure(code, errorText, object);
            }
        }).setAutoRefreshToken(false).call();
    }

    @Override
    public String getErrorText() {
        return errorText;
    }
}
