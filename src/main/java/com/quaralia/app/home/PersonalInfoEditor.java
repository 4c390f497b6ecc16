/*
 * Edits one personal-info field: the key and its current text come from the intent extras "key"
 * and "text", and requestValue sends a new value for that key to the contact provider, passing the
 * provider's reply straight to the listener.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.c.KeyValueItem;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoEditor implements KeyValueItem {
    private String key;
    private String value;

    public PersonalInfoEditor(Intent intent) {
        key = intent.getStringExtra("key");
        value = intent.getStringExtra("text");
    }

    @Override
    public void requestValue(Context context, String value, ResponseCallback<JsonObject> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "editPersonalInfo");
        map.put("key", key);
        // This is the method parameter, not the field, so getValue keeps returning the text that
        // came from the intent.
        map.put("value", value);

        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, listener);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
