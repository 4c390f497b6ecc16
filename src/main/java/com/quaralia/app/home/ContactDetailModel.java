package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.app.c.RemoteDataSource;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同事详情数据：logout 先取人员简要信息(姓名、头像)，login 再取完整详情；
 * getUserList 为兼职部门，getToken 为聊天插件名(未开启时为 null)，getAccount 为邮件页面地址。
 */
public class ContactDetailModel implements RemoteDataSource {
    protected Context context;
    private String userguid;
    private String sequenceid;
    private Map<String, String> params = new HashMap<>();
    private List<Map<String, String>> secondOus = new ArrayList<>();

    public ContactDetailModel(Context context) {
        // Defaults to the logged-in user's own guid with no sequenceid.
        this(context, AppSession.getInstance().getUserInfo().optString("userguid"), null);
    }

    public ContactDetailModel(Context context, String userguid, String sequenceid) {
        this.context = context;
        this.userguid = userguid;
        this.sequenceid = sequenceid;
    }

    @Override
    public void logout(final ResponseCallback<JsonObject> callback) {
        request("getUserInfoList", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                JsonElement list = data.get("infolist");
                // Only the first infolist entry is used; a missing or empty list leaves params
                // unchanged but still reports success.
                if (list instanceof JsonArray && ((JsonArray) list).size() > 0 && ((JsonArray) list).get(0).isJsonObject()) {
                    putAll(params, ((JsonArray) list).get(0).getAsJsonObject());
                }
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    @Override
    public void login(final ResponseCallback<JsonObject> callback) {
        request("getContactDetailInfo", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Merges over the brief info from logout; keys present in both are overwritten.
                putAll(params, data);
                // Cleared before refilling so repeated login calls do not duplicate departments.
                secondOus.clear();
                if (data.get("secondoulist") instanceof JsonArray) {
                    for (JsonElement ou : data.getAsJsonArray("secondoulist")) {
                        if (ou.isJsonObject()) {
                            Map<String, String> item = new HashMap<>();
                            putAll(item, ou.getAsJsonObject());
                            secondOus.add(item);
                        }
                    }
                }
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }

    private void request(String method, ResponseCallback<JsonObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        // Null ids are left out of the request rather than sent.
        if (userguid != null) {
            map.put("userguid", userguid);
        }
        if (sequenceid != null) {
            map.put("sequenceid", sequenceid);
        }
        PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", map, callback);
    }

    private static void putAll(Map<String, String> map, JsonObject object) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            // Only primitive values are kept; nested objects, arrays and JSON null are skipped.
            if (e.getValue().isJsonPrimitive()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    @Override
    public String getToken() {
        // 优先使用qim，其次fastmsg
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            return "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            return "fastmsg";
        }
        return null;
    }

    @Override
    public String getAccount() {
        return PreferenceUtil.getString("mail_url");
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 拨打电话或发短信后调用：把该同事记入最近联系人(contact.provider.localOperation saveRecentContact)
     */
    @Override
    public void clearSession() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "saveRecentContact");
        // Copies only keys already in params, so this must run after logout or login has filled
        // them.
        for (String key : new String[]{"userguid", "displayname", "title", "photourl", "sequenceid"}) {
            if (params.get(key) != null) {
                map.put(key, params.get(key));
            }
        }
        // Null callback: the result of saving is not reported.
        PluginRouter.getInstance().callByName(context, "contact.provider.localOperation", map, null);
    }

    @Override
    public List<Map<String, String>> getUserList() {
        return secondOus;
    }
}
