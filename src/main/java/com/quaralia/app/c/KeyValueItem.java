/*
 * Key and value pair whose value can be requested by type, with the answer returned as a JSON
 * object.
 */
package com.quaralia.app.c;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

public interface KeyValueItem {
    String getKey();

    String getValue();

    void requestValue(Context context, String type, ResponseCallback<JsonObject> callback);
}
