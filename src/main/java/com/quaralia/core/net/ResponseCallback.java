package com.quaralia.core.net;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * 功能：网络请求和插件调用的结果回调
 */
public interface ResponseCallback<T> {

    void onResponse(@Nullable T response);

    /**
     * A failure carries a code plus an optional message and JSON data.
     */
    void onFailure(int code, @Nullable String message, @Nullable JsonObject data);
}
