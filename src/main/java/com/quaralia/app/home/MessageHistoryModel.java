/*
 * Pages through the message history of one type id by calling the message provider, appending each
 * page to a shared list and tracking whether more pages exist; it can also delete a single
 * message. requestList fetches the page at pageIndex, which moves forward only after a full page,
 * so repeated calls walk ahead until a short page sets hasMore to false. setFilter resets paging
 * to page 1 and empties the list, while setPosition and getCount write and read that same
 * pageIndex.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.c.ListDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryModel implements ListDataSource {
    private Context context;

    private String typeId;
    private List<Map<String, Object>> messages = new ArrayList<>();

    /**
     * Next page to fetch, counted from 1; getCount and setPosition read and write this same value.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean hasMore = true;

    public MessageHistoryModel(Context context, String typeId) {
        this.context = context;
        this.typeId = typeId;
    }

    @Override
    public String getFilter() {
        return typeId;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<Map<String, Object>> getItems() {
        return messages;
    }

    @Override
    public void clear() {
        messages.clear();
    }

    private void loadHistory(final ResponseCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getHistoryMsg");
        map.put("typeid", typeId);
        map.put("currentpageindex", pageIndex + "");
        map.put("pagesize", pageSize + "");

        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) new Gson().fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());

                if (list != null) {
                    // A first-page reply replaces the list, so a refresh does not duplicate rows
                    // already shown.
                    if (pageIndex == 1) {
                        messages.clear();
                    }
                    messages.addAll(list);
                    // With pageSize 20, a reply of 20 rows moves pageIndex on to the next page; a
                    // reply of 7 rows stops paging and leaves pageIndex where it was.
                    if (list.size() < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        pageIndex++;
                    }

                    // Only the page just received is passed on; the full accumulated list is
                    // available through getItems.
                    listener.onResponse(list);
                } else {
                    // A null list is reported as a failure with code 0 and the status_data_error
                    // text, and the stored messages stay as they were.
                    listener.onFailure(0, context.getString(R.string.status_data_error), null);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                listener.onFailure(errorCode, message, data);
            }
        });
    }

    @Override
    public void requestList(ResponseCallback listener) {
        loadHistory(listener);
    }

    @Override
    public int getCount() {
        return pageIndex;
    }

    @Override
    public void setPosition(int position) {
        this.pageIndex = position;
    }

    @Override
    public void setFilter(String filter) {
        this.typeId = filter;
        pageIndex = 1;
        messages.clear();
    }

    @Override
    public void requestItem(final int position, final ResponseCallback callback) {
        String messageGuid = "";
        // When the row has no messageguid key, the delete request is still sent, with an empty
        // guid.
        if (messages.get(position).containsKey("messageguid")) {
            messageGuid = String.valueOf(messages.get(position).get("messageguid"));
        }
        Map<String, String> map = new HashMap<>();
        map.put("method", "deleteMsgByMsgGuid");
        map.put("messageguid", messageGuid);
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Removes by the position captured at call time, so the list must not be reordered
                // or shortened while the delete is in flight.
                messages.remove(position);
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                // An empty message from the server is replaced with the myfile_delete_fail text
                // before it reaches the callback.
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.myfile_delete_fail);
                }
                if (callback != null) {
                    callback.onFailure(errorCode, message, data);
                }
            }
        });
    }
}
