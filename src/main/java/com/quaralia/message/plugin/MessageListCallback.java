/*
 * Handles the server reply for the latest-message-per-type list, with the parsing run on the
 * plugin's TaskRunner. Each infolist entry becomes a MessageBean, and the whole list is saved to
 * MessageStore. A new object holding only the rebuilt infolist goes to ForwardCallback, which
 * passes it on to the original caller. Request failures skip all of this and go straight to the
 * caller's onFailure.
 */
package com.quaralia.message.plugin;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.message.db.MessageStore;
import com.quaralia.message.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class MessageListCallback implements ResponseCallback<JsonObject> {
    final MessagePlugin plugin;
    final ResponseCallback callback;

    MessageListCallback(MessagePlugin plugin, ResponseCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onResponse(final JsonObject response) {
        // The TaskRunner is created lazily and kept on the plugin, so every later list response
        // reuses the same runner.
        if (plugin.taskRunner == null) {
            plugin.taskRunner = new TaskRunner();
        }
        plugin.taskRunner.submit(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                // A null response is passed through unchanged, and ForwardCallback then decides
                // through checkParams whether it reaches the caller.
                if (response == null) {
                    return response;
                }
                List<MessageBean> messageList = new ArrayList<>();
                if (response.get("infolist").isJsonArray()) {
                    JsonArray jsonArray = response.getAsJsonArray("infolist");
                    for (JsonElement element : jsonArray) {
                        MessageBean messageBean = new Gson().fromJson(element, MessageBean.class);
                        if (!element.getAsJsonObject().has("isenable")) {
                            //返回中没有isenable时，使用本地缓存中的状态
                            MessageBean storegeMsg = MessageStore.getMessageByTypeId(messageBean.typeid);
                            if (storegeMsg != null) {
                                messageBean.isenable = storegeMsg.isenable;
                            }
                        }
                        messageList.add(messageBean);
                    }
                }
                MessageStore.saveAll(messageList);
                //将消息列表缓存到本地
                JsonObject result = new JsonObject();
                // Any other fields of the server reply are dropped, so the caller sees only
                // infolist, now carrying the merged isenable values.
                result.add("infolist", new Gson().toJsonTree(messageList));
                return result;
            }
        }, new ForwardCallback(this, response));
    }

    @Override
    public void onFailure(int i, String s, JsonObject jsonObject) {
        if (callback != null) {
            callback.onFailure(i, s, jsonObject);
        }
    }
}
