/*
 * Plugin task that always fails. execute reports the code and message given at construction to the
 * callback.
 */
package com.quaralia.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

import java.util.Map;

public class FailedPlugin extends PluginTask {

    private int code;
    private String message;

    public FailedPlugin(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void execute(Context context, Map<String, String> params,  ResponseCallback<JsonObject> callback) {
        // With a null callback, execute does nothing.
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }

}
