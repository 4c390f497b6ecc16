/*
 * Loads all message types from the message provider into a list of maps and turns do-not-disturb
 * on or off for one entry, chosen by its index. requestAll replaces the list in place on success.
 * requestSync looks up the typeid of the entry at position and, once the server accepts, writes
 * the value it sent back into that entry under isenable. The list must therefore be loaded before
 * requestSync is used.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.c.SyncDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTypeList implements SyncDataSource {
    private Context context;
    private List<Map<String, Object>> typeList = new ArrayList<>();

    public MessageTypeList(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, Object>> getItems() {
        return typeList;
    }

    @Override
    public void requestAll(final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getAllMsgType");

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing infolist gives null, which is reported below as code -1 with an empty
                // message and leaves the old list untouched.
                List<Map<String, Object>> list = (List<Map<String, Object>>) new Gson().fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                if (list != null) {
                    // Clearing and refilling the same list object keeps the reference returned by
                    // getItems current.
                    typeList.clear();
                    typeList.addAll(list);
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(-1, "", null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (listener != null) {
                    listener.onFailure(errorCode, message, data);
                }
            }
        });
    }

    @Override
    public void requestSync(Boolean isOpen, final int position, final ResponseCallback listener) {
        // isOpen true sends isnodisturb "0" and false sends "1"; for example, isOpen false stores
        // 1 under isenable on success.
        final int enabled = isOpen ? 0 : 1;
        Map<String, String> map = new HashMap<>();
        map.put("method", "setMsgNoDisturb");
        // position must be a valid index into typeList at call time; the typeid is turned into a
        // string with + "".
        map.put("typeid", typeList.get(position).get("typeid") + "");
        map.put("isnodisturb", enabled + "");

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The entry is updated only after success and is looked up again by position, so
                // the list should not change while the request is pending.
                typeList.get(position).put("isenable", enabled);
                if (listener != null) {
                    listener.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (listener != null) {
                    listener.onFailure(errorCode, message, data);
                }
            }
        });
    }
}
