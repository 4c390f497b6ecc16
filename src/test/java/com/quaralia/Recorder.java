package com.quaralia;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Records what a ResponseCallback was told; await() runs the main looper until it was told something. */
public class Recorder implements ResponseCallback<JsonObject> {
    public JsonObject response;
    /**
     * Set by either callback; await() stops on it.
     */
    public boolean answered;
    public Integer code;
    public String message;
    public JsonObject data;

    @Override
    public void onResponse(JsonObject response) {
        this.response = response;
        answered = true;
    }

    @Override
    public void onFailure(int code, String message, JsonObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
        answered = true;
    }

    /** Calls "domain.provider.action" through PluginRouter with the params given as key, value, ... and awaits the answer. */
    public static Recorder call(Context context, String name, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Params come in pairs. An odd count throws on the last key, and a repeated key keeps its
        // later value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Recorder cb = new Recorder();
        PluginRouter.getInstance().callByName(context, name, params, cb);
        return cb.await();
    }

    public Recorder await() throws InterruptedException {
        // At most 2000 rounds of 10 ms (about 20 s). It returns even if unanswered, so callers
        // check answered.
        for (int i = 0; i < 2000 && !answered; i++) {
            // Replies posted to the main looper only run when the test idles it.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return this;
    }
}
