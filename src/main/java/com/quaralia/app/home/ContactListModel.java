package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.c.DataView;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构数据：selected 为当前路径(面包屑)，items 为路径末级部门下的子部门和人员；
 * 最近联系人(requestAll)也放在 items 中。两个列表始终是同一对象，适配器直接持有它们。
 */
public class ContactListModel implements DataView {
    private Context context;
    private List<Map<String, String>> selected = new ArrayList<>();
    private List<Map<String, String>> items = new ArrayList<>();
    private Gson gson = new Gson();

    public ContactListModel(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getItems() {
        return items;
    }

    @Override
    public List<Map<String, String>> getSelected() {
        return selected;
    }

    /**
     * 加载部门 ou 的子部门和人员；ou 为路径上的一级时路径退回到它，否则进入它。为 null 时加载顶级。
     */
    @Override
    public void submit(final Map<String, String> ou, final ResponseCallback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getOUAndUserList");
        // An empty ouguid requests the top level.
        map.put("ouguid", ou == null || ou.get("ouguid") == null ? "" : ou.get("ouguid"));
        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The path changes only on a successful response, so a failed request leaves the
                // breadcrumb as it was.
                if (ou != null) {
                    // indexOf uses Map equality: an ou with the same entries as a path level
                    // counts as that level.
                    int index = selected.indexOf(ou);
                    if (index < 0) {
                        selected.add(ou);
                    } else {
                        // Going back removes every level after ou but keeps ou itself.
                        selected.subList(index + 1, selected.size()).clear();
                    }
                }
                // Cleared and refilled in place because adapters hold this same list; departments
                // come before users.
                items.clear();
                items.addAll(toList(data.get("oulist")));
                items.addAll(toList(data.get("userlist")));
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    /**
     * 最近联系人
     */
    @Override
    public void requestAll(final ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getRecentContacts");
        PluginRouter.getInstance().callByName(context, "contact.provider.localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                items.clear();
                items.addAll(toList(data.get("infolist")));
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    /**
     * 从最近联系人中移除第 position 项(contact.provider.localOperation deleteRecentContact)
     */
    @Override
    public void requestPage(final int position, final ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "deleteRecentContact");
        // Throws IndexOutOfBoundsException when position is outside items; the userguid is read
        // before the request is sent.
        map.put("userguid", items.get(position).get("userguid"));
        PluginRouter.getInstance().callByName(context, "contact.provider.localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Removes by index on success only; if items changed meanwhile, a different entry
                // is removed.
                items.remove(position);
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    /**
     * 部门 ouguid 的上级部门路径(contact getParentOUList 的 infolist)，放在面包屑最前面；ouguid 为空时没有上级。
     */
    public void loadParentOuList(String ouguid, final ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getParentOUList");
        map.put("ouguid", ouguid);
        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Inserted at the front, ahead of any levels already in selected.
                selected.addAll(0, toList(data.get("infolist")));
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    private List<Map<String, String>> toList(Object array) {
        if (!(array instanceof JsonArray)) {
            return new ArrayList<>();
        }
        // A JSON array always yields a new list; any other input gives an empty list, so callers
        // never get null.
        return gson.fromJson((JsonArray) array, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }
}
