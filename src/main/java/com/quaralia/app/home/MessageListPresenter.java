/*
 * Holds the message screen's two in-memory lists, chats and notices, each a list of maps decoded
 * from a plugin's "infolist" JSON array. requestList fills the chat list and requestAll fills the
 * notice list. The index-based actions (pin, ignore, mute, delete) call a plugin and change the
 * local entry only after the plugin reports success, re-sorting after a pin. Chat actions go to
 * the chat provider's localOperation route, and notice actions go to
 * message.provider.serverOperation. The index given to an action must still point at the same
 * entry when the plugin answers, because the list is read again in the callback. getCount sums the
 * "tips" values of both lists.
 */
package com.quaralia.app.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.c.HttpDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListPresenter implements HttpDataSource {
    private Context context;
    /**
     * Chat rows from the chat plugin, sorted with pinned rows first; getEntries returns this list
     * itself.
     */
    private List<Map<String, Object>> chatList;
    /**
     * Notice rows from the message plugin, kept in the same pinned-then-time order; getSelected
     * returns this list itself.
     */
    private List<Map<String, Object>> noticeList;
    private Gson gson;
    /**
     * Makes only the first requestAll read notices from the local store.
     */
    private boolean firstLoad = true;
    /**
     * fastmsg is checked before qim; null when neither feature is on.
     */
    private String chatProvider;
    /**
     * Set only when the message feature is on; while it is null, loadNoticeList only answers
     * onResponse(null).
     */
    private String noticeProvider;

    public MessageListPresenter(Context context) {
        this.context = context;
        gson = new Gson();
        chatList = new ArrayList<>();
        noticeList = new ArrayList<>();
        if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            chatProvider = "fastmsg";
        } else if (AppSession.getInstance().isFeatureEnabled("qim")) {
            chatProvider = "qim";
        }
        if (AppSession.getInstance().isFeatureEnabled("message")) {
            noticeProvider = "message";
        }

    }

    /**
     * 消息排序这是根据置顶状态+时间排序
     */
    private void sortChatList() {
        // Pinned rows (higher istop, a missing value counting as 0) come first, and ties are
        // ordered by sendtime text in descending order. Example: istop 1 against 0 gives 0 - 1 =
        // -1, so the pinned map sorts first. With equal istop and map1 sendtime "19", map2 "20",
        // "20".compareTo("19") > 0 places "20" first. A missing sendtime counts as empty text and
        // sorts last.
        if (chatList != null) {
            Collections.sort(chatList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> map1, Map<String, Object> map2) {
                    int top1 = ValueUtils.toIntOrDefault(map1.get("istop"), 0);
                    int top2 = ValueUtils.toIntOrDefault(map2.get("istop"), 0);
                    String time1 = "";
                    String time2 = "";
                    if (map1.containsKey("sendtime")) {
                        time1 = map1.get("sendtime").toString();
                    }
                    if (map2.containsKey("sendtime")) {
                        time2 = map2.get("sendtime").toString();
                    }
                    if (top1 != top2) {
                        return top2 - top1;
                    } else {
                        return time2.compareTo(time1);
                    }
                }
            });
        }
    }

    /**
     * 会话置顶操作
     *
     * @param index    操作会话在列表中的位置
     * @param callback 回调
     */
    @Override
    public void requestSort(final int index, final ResponseCallback callback) {

        // Toggles pinning: an istop of 0 becomes 1 and any other value becomes 0; the new value is
        // sent to the plugin as "state".
        int intTop = 1;
        if (ValueUtils.toInt(chatList.get(index).get("istop")) == 0) {
            intTop = 1;
        } else {
            intTop = 0;
        }
        final int top = intTop;
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgTop");
        params.put("sequenceid", chatList.get(index).get("chatid").toString());
        params.put("usertype", chatList.get(index).get("chattype").toString());
        params.put("state", top + "");
        // The local row is updated and the list re-sorted only on success, so the row's position
        // can change before the caller's callback runs.
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                chatList.get(index).put("istop", top);
                sortChatList();
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    /**
     * 获取会话插件名称
     */
    @Override
    public String getCacheKey() {
        // Null when no chat feature is enabled.
        return chatProvider;
    }

    /**
     * 获取会话数据
     * 会话数据来自于本地
     *
     * @param callback 回调
     */
    @Override
    public void requestList(ResponseCallback callback) {
        // Without a chat provider the chat list is left as it is and the caller gets
        // onResponse(null).
        if (!TextUtils.isEmpty(chatProvider)) {
            loadLastChatMsg(callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public List<Map<String, Object>> getEntries() {
        // Returns the live list, which later loads clear and refill in place.
        return chatList;
    }

    @Override
    public List<Map<String, Object>> getSelected() {
        return noticeList;
    }

    @Override
    public void requestUpdate(final int index, final ResponseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("method", "ignoreMsg");
        params.put("sequenceid", chatList.get(index).get("chatid").toString());
        params.put("usertype", chatList.get(index).get("chattype").toString());
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                // Setting tips to 0 locally lowers getCount at once, without a reload.
                chatList.get(index).put("tips", 0);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    /**
     * 获取通知数据
     *
     * @param callback 回调
     */
    @Override
    public void requestAll(ResponseCallback callback) {
        // 优先使用缓存数据
        if (firstLoad) {
            firstLoad = false;
            loadNoticeList(true, callback);
        } else {
            // 第一次打开页面来源于缓存中的数据，后面都以服务端数据为准
            loadNoticeList(false, callback);
        }
    }

    /**
     * 通知置顶操作
     *
     * @param index    操作通知在列表中的位置
     * @param callback 回调
     */
    @Override
    public void requestSave(final int index, final ResponseCallback callback) {
        int intTop = 1;
        // Same toggle as chat pinning, but the new value is sent as "istop" together with typeid,
        // which becomes an empty string when the row has none.
        if (ValueUtils.toInt(noticeList.get(index).get("istop")) == 0) {
            intTop = 1;
        } else {
            intTop = 0;
        }
        final int top = intTop;
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgTop");
        params.put("typeid", noticeList.get(index).containsKey("typeid") ? noticeList.get(index).get("typeid").toString() : "");
        params.put("istop", top + "");
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                noticeList.get(index).put("istop", top);
                sortNoticeList();
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    @Override
    public void requestDetail(final int index, final ResponseCallback callback) {
        // A row without isenable counts as enabled (1). The flipped value is sent as isnodisturb
        // and stored back as isenable, so isenable 1 sends isnodisturb 0 and stores isenable 0.
        int isEnable = 1;
        if (noticeList.get(index).containsKey("isenable")) {
            isEnable = ValueUtils.toInt(noticeList.get(index).get("isenable"));
        }
        int nowIsEnable = 1;
        if (isEnable == 1) {
            nowIsEnable = 0;
        } else {
            nowIsEnable = 1;
        }

        final int enable = nowIsEnable;
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", noticeList.get(index).containsKey("typeid") ? noticeList.get(index).get("typeid").toString() : "");
        params.put("isnodisturb", nowIsEnable + "");
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                noticeList.get(index).put("isenable", enable);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    @Override
    public void requestPage(final int index, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMsgByTypeId");
        params.put("typeid", noticeList.get(index).containsKey("typeid") ? noticeList.get(index).get("typeid").toString() : "");
        PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                // Unlike the other actions, this one hands the plugin's response object to the
                // caller instead of null.
                noticeList.remove(index);
                if (callback != null) {
                    callback.onResponse(object);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    /**
     * 会话删除
     *
     * @param index    操作会话在列表中的位置
     * @param callback 回调
     */
    @Override
    public void requestDelete(final int index, final ResponseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecent");
        params.put("sequenceid", chatList.get(index).get("chatid").toString());
        params.put("usertype", chatList.get(index).get("chattype").toString());
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                // The row is removed only after the plugin confirms, and later indexes shift down
                // by one.
                chatList.remove(index);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        // Asks the chat plugin for offline messages without a callback; neither list is changed
        // here.
        if (!TextUtils.isEmpty(chatProvider)) {
            // 获取离线消息
            Map<String, String> params = new HashMap<>();
            params.put("method", "getOfflineMsg");
            PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "serverOperation", params, null);
        }
    }

    @Override
    public void requestRefresh(boolean forceRefresh, final ResponseCallback callback) {
        // Collects the ids of one-to-one chats (chattype "1") as "id;" pieces. Example: u1 with no
        // cached header, u2 with a cached header and group g1 give "u1;", or "u1;u2;" when
        // forceRefresh is set.
        String sequenceid = "";
        for (Map<String, Object> item : chatList) {
            // 获取聊天对象id
            final String chatId = item.get("chatid").toString();
            String chattype = item.get("chattype").toString();
            // chattype为1标识是用户
            if ("1".equals(chattype)) {
                // 判断是否是强制刷新或者AppSession是否缓存图片url
                if (forceRefresh || TextUtils.isEmpty(AppSession.getInstance().getHeaders().get(chatId))) {
                    sequenceid += chatId + ";";
                }
            }
        }

        // When there is nothing to fetch, no request is made and the callback is never called.
        if (!"".equals(sequenceid)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getUserInfoList");
            params.put("sequenceid", sequenceid);
            PluginRouter.getInstance().callByName(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (result.has("infolist") && (result.get("infolist") instanceof JsonArray)) {
                        JsonArray infoList = result.get("infolist").getAsJsonArray();
                        for (int i = 0; i < infoList.size(); i++) {
                            JsonObject item = infoList.get(i).getAsJsonObject();
                            String sequenceid = "";
                            String photoUrl = "";
                            if (item.has("sequenceid")) {
                                sequenceid = item.get("sequenceid").getAsString();
                            }

                            if (item.has("photourl")) {
                                photoUrl = AppSession.getInstance().buildUrl(item.get("photourl").getAsString());
                            }

                            // Only entries that have both an id and a photo URL are cached in the
                            // session headers, keyed by sequenceid.
                            if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(photoUrl)) {
                                AppSession.getInstance().putHeader(sequenceid, photoUrl);
                            }
                        }

                        // An empty infolist finishes without calling the callback.
                        if (infoList.size() > 0) {
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    } else {
                        // A response without an infolist array is reported as failure code -1.
                        onFailure(-1, null, null);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg, errorObject);
                    }
                }
            });
        }
    }

    /**
     * 获取消息总数
     */
    @Override
    public int getCount() {
        // Sums tips over the notices and chats as currently loaded; empty lists give 0.
        int count = 0;

        // 通知的消息数量
        for (Map<String, Object> item : noticeList) {
            count += ValueUtils.toInt(item.get("tips"));
        }

        // 聊天的消息数量
        for (Map<String, Object> item : chatList) {
            count += ValueUtils.toInt(item.get("tips"));
        }

        return count;
    }

    /**
     * 通知消息排序这是根据置顶状态+时间排序
     */
    private void sortNoticeList() {
        // Uses the same order as chats: pinned first, then by sendtime text in descending order.
        if (noticeList != null) {
            Collections.sort(noticeList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> map1, Map<String, Object> map2) {
                    int top1 = ValueUtils.toIntOrDefault(map1.get("istop"), 0);
                    int top2 = ValueUtils.toIntOrDefault(map2.get("istop"), 0);
                    String time1 = "";
                    String time2 = "";
                    if (map1.containsKey("sendtime")) {
                        time1 = map1.get("sendtime").toString();
                    }
                    if (map2.containsKey("sendtime")) {
                        time2 = map2.get("sendtime").toString();
                    }
                    if (top1 != top2) {
                        return top2 - top1;
                    } else {
                        return time2.compareTo(time1);
                    }
                }
            });
        }
    }

    /**
     * 本地获取会话数据
     *
     * @param callback 回调
     */
    private void loadLastChatMsg(final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLastMsg");
        PluginRouter.getInstance().callWithParams(context, chatProvider, "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                // When infolist is missing, Gson returns null and the chat list is left empty, as
                // the notice loader does.
                List<Map<String, Object>> resultList = gson.fromJson(object.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());

                // The list is cleared and refilled in place, so it stays the same object that
                // getEntries handed out.
                chatList.clear();
                if (resultList != null) {
                    chatList.addAll(resultList);
                    sortChatList();
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorObject);
                }
            }
        });
    }

    /**
     * 获取通知数据
     *
     * @param refresh  为true时读取本地数据，否则读取服务端数据
     * @param callback 回调
     */
    private void loadNoticeList(boolean refresh, final ResponseCallback callback) {
        if (noticeProvider != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getLastMsg");
            String url =
                    refresh ? noticeProvider + ".provider." + "localOperation" : noticeProvider + ".provider." + "serverOperation";
            PluginRouter.getInstance().callByName(context, url, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {
                    List<Map<String, Object>> resultList = gson.fromJson(object.getAsJsonArray("infolist"),
                            new TypeToken<List<Map<String, Object>>>() {
                            }.getType());

                    noticeList.clear();
                    if (resultList != null) {
                        noticeList.addAll(resultList);
                        sortNoticeList();
                    }
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg, errorObject);
                    }
                }
            });
        } else {
            // With no notice plugin, the notice list stays unchanged and the caller gets
            // onResponse(null).
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }
}
