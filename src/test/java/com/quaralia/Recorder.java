package com.quaralia;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;

import org.robolectric.shadows.ShadowLooper;

/** Records what a ResponseCallback was told; await() runs the main looper until it was told something. */
public class Recorder implements ResponseCallback<JsonObject> {
    public JsonObject response;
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

    public Recorder await() throws InterruptedException {
        for (int i = 0; i < 500 && !answered; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return this;
    }
}
