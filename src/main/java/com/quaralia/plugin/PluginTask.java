/*
 * Base for plugin tasks. Subclasses must implement the three-argument execute and may override the
 * four-argument one, whose default reports failure code 0.
 */
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.Map;

public abstract class PluginTask {

    public boolean checkParams(Object bizParams, ResponseCallback callback) {
        // Null bizParams sends error code -1 to the callback and returns false, so the caller can
        // stop.
        if (bizParams == null) {
            sendParamError(callback);
            return false;
        }
        return true;
    }

    public void sendParamError(ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "参数错误", null);
        }
    }

    /**
     * 执行任务，组件必须覆盖该方法，才能执行实际的业务逻辑
     * @param context  -
     * @param params   -
     * @param bizParams -
     * @param callback -
     */
    public void execute(Context context, Map<String, String> params, Object bizParams,  ResponseCallback<JsonObject> callback)
    {
        if (callback != null) {
            callback.onFailure(0, "该方法未被组件实现", null);
        }
    }

    public abstract void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback);

}
