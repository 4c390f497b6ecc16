/*
 * Relays the outcome of MessageListCallback's background task to that callback's outer
 * ResponseCallback. A produced result is forwarded only when the plugin's checkParams accepts it,
 * and a thrown error is reported through onFailure.
 */
package com.quaralia.message.plugin;

import com.quaralia.core.thread.ThreadCallback;
import com.google.gson.JsonObject;

class ForwardCallback implements ThreadCallback<JsonObject> {
    final MessageListCallback listCallback;
    final JsonObject object;

    ForwardCallback(MessageListCallback listCallback, JsonObject object) {
        this.listCallback = listCallback;
        this.object = object;
    }

    @Override
    public void onSuccess(JsonObject jsonObject) {
        if (listCallback.plugin.checkParams(jsonObject, listCallback.callback)) {
            if (listCallback.callback != null) {
                listCallback.callback.onResponse(jsonObject);
            }
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        if (listCallback.callback != null) {
            // A background failure has no server code, so -1 is reported with the throwable's
            // message and no body.
            listCallback.callback.onFailure(-1, throwable.getMessage(), null);
        }
    }
}
