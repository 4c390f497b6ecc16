package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.c.SearchDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天群组数据(来自聊天插件 qim/fastmsg)：history 为群组(groupid, groupname)，items 为讨论组(roomid, roomname)，
 * favorites 为两组的标题，groups 为 [群组, 讨论组]；getTitle/getParams 为聊天插件名(未开启时为 null)。
 */
public class GroupRoomListModel implements SearchDataSource {
    private Context context;
    private List<Map<String, String>> groups = new ArrayList<>();
    private List<Map<String, String>> rooms = new ArrayList<>();
    private List<Map<String, String>> headers = new ArrayList<>();

    public GroupRoomListModel(Context context) {
        this.context = context;
        // Header order matches getGroups: index 0 titles the groups, index 1 the rooms.
        headers.add(header(context.getString(R.string.org_im_group)));
        headers.add(header(context.getString(R.string.org_im_room)));
    }

    private static Map<String, String> header(String title) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        return map;
    }

    /**
     * 聊天插件的群组和讨论组(getAllGroups → {grouplist, roomlist})；refresh 时从服务端取，否则取插件本地已有的。
     */
    @Override
    public void loadGroups(Context context, boolean refresh, final ResponseCallback callback) {
        // The plugin name comes from getParams, so qim wins over fastmsg. refresh selects
        // serverOperation, otherwise the plugin's local data is used.
        Map<String, String> map = new HashMap<>();
        map.put("method", "getAllGroups");
        PluginRouter.getInstance().callWithParams(context, getParams(), "provider", refresh ? "serverOperation" : "localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Both lists are refilled in place rather than reassigned, because getGroups,
                // getHistory and getItems hand out these same list objects.
                groups.clear();
                groups.addAll(toList(data.get("grouplist")));
                rooms.clear();
                rooms.addAll(toList(data.get("roomlist")));
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    /**
     * A missing or non-array field gives an empty list, so clear followed by addAll always leaves
     * a valid, possibly empty, list.
     */
    private static List<Map<String, String>> toList(Object array) {
        if (!(array instanceof JsonArray)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson((JsonArray) array, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    @Override
    public List<List<Map<String, String>>> getGroups() {
        // A live view over the two fields: index 0 is groups and index 1 is rooms, matching the
        // header order.
        return Arrays.asList(groups, rooms);
    }

    @Override
    public List<Map<String, String>> getHistory() {
        return groups;
    }

    @Override
    public List<Map<String, String>> getItems() {
        return rooms;
    }

    @Override
    public List<Map<String, String>> getFavorites() {
        return headers;
    }

    @Override
    public String getTitle() {
        // 优先使用qim，其次fastmsg
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            return "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            return "fastmsg";
        }
        return null;
    }

    @Override
    public String getParams() {
        // Same as getTitle: the chat plugin name, or null when neither chat feature is enabled.
        return getTitle();
    }
}
