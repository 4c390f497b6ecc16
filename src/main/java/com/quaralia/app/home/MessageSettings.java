/*
 * Holds the top and enabled flags of one message type, given by the intent's typeid extra, and
 * reads or changes them through the message provider. Two loaders fill both fields from istop and
 * isenable: loadPrevPage goes through serverOperation and loadNextPage through localOperation.
 * Other calls set the top flag, set isnodisturb, or delete the type's messages, and each changes
 * its cached field only after the server succeeds. Callbacks get a null payload, so callers read
 * the new state through getPageSize, which returns top, and getPageIndex, which returns enabled.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.app.c.PagingDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MessageSettings implements PagingDataSource {
    private Context context;
    private String typeId;
    /**
     * 1 when the type is pinned and 0 otherwise, as last loaded or set.
     */
    private int top;
    /**
     * Holds isenable after a load, or the isnodisturb value last sent by loadPageWithFlag.
     */
    private int enabled;

    public MessageSettings(Context context, Intent intent) {
        this.context = context;
        this.typeId = intent.getStringExtra("typeid");
    }

    @Override
    public void loadPrevPage(final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getEnableAndTop");
        map.put("typeid", typeId);

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing body goes to this callback's own onFailure, so the listener sees code
                // 0 with the status_data_error text.
                if (data != null) {
                    // Both istop and isenable must be present and numeric for these reads to
                    // succeed.
                    top = data.get("istop").getAsInt();
                    enabled = data.get("isenable").getAsInt();
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                } else {
                    onFailure(0, context.getString(R.string.status_data_error), null);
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
    public int getPageSize() {
        return top;
    }

    @Override
    public void loadNextPage(final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getMsgWithTypeid");
        map.put("typeid", typeId);

        // Same fields as loadPrevPage, but read through the local provider instead of the server.
        PluginRouter.getInstance().callByName(context, "message.provider.localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Same rule as in loadPrevPage: a missing body becomes a failure, and top and
                // enabled keep their old values.
                if (data == null) {
                    onFailure(0, context.getString(R.string.status_data_error), null);
                    return;
                }
                top = data.get("istop").getAsInt();
                enabled = data.get("isenable").getAsInt();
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

    @Override
    public void loadPageAsync(final boolean isTop, final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "setMsgTop");
        map.put("typeid", typeId);
        // isTop true sends "1" and false sends "0".
        map.put("istop", (isTop ? 1 : 0) + "");

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // top changes only after the server accepts the request; on failure it keeps its
                // previous value.
                top = isTop ? 1 : 0;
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

    @Override
    public int getPageIndex() {
        return enabled;
    }

    @Override
    public void loadPage(ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "deleteMsgByTypeId");
        map.put("typeid", typeId);

        // The listener receives the provider's raw reply, and no field here changes.
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, listener);
    }

    @Override
    public void loadPageWithFlag(Boolean enable, final ResponseCallback listener) {
        // The flag is inverted: enable true sends isnodisturb "0" and false sends "1", and that
        // same number becomes enabled on success.
        final int enabled = enable ? 0 : 1;
        Map<String, String> map = new HashMap<>();
        map.put("method", "setMsgNoDisturb");
        map.put("typeid", typeId);
        map.put("isnodisturb", enabled + "");

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Qualified with the outer class because the local variable enabled hides the
                // field.
                MessageSettings.this.enabled = enabled;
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
