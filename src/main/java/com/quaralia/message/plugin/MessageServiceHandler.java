/*
 * Answers local plugin calls from the message database on a background TaskRunner. The method
 * parameter selects the query, and its JsonObject result reaches the caller's ResponseCallback
 * from onSuccess. onFailed turns a failure into a response with code -1. The Gson instance and the
 * executor are created on the first call and reused afterwards.
 */
package com.quaralia.message.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.db.MessageDbHelper;
import com.quaralia.message.db.MessageStore;
import com.quaralia.plugin.PluginTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 消息服务
 */

public class MessageServiceHandler extends PluginTask {

    private Gson gson;
    private TaskRunner taskExecutor;

    @Override
    public void execute(Context pluginContext, final Map<String, String> params,
                       final ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        // When checkParams returns false the call ends here, before any task is submitted.
        if (!checkParams(params, callback)) return;

        if (taskExecutor == null) {
            taskExecutor = new TaskRunner();
        }
        taskExecutor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                String method = params.get("method");
                String typeId = params.get("typeid");

                // Method names match case-insensitively. An unknown or missing method yields a
                // null result, as does getMsgWithTypeid with an empty typeid or no stored message.
                // That null then goes through the result overload of checkParams in onSuccess.
                if ("getLastMsg".equalsIgnoreCase(method)) {
                    //最后一条消息
                    return buildLastMessageList();
                } else if ("getMsgWithTypeid".equalsIgnoreCase(method)) {
                    return getMessageByTypeId(typeId);
                } else if ("disconnectDb".equalsIgnoreCase(method)) {
                    return disconnectDb();
                } else {
                    return null;
                }
            }
        }, new ThreadCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                if (!checkParams(result, callback)) return;
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (callback != null) {
                    // Every failure is reported with code -1 and a fixed message, and the
                    // exception itself is not passed on.
                    callback.onFailure(-1, "调用失败", null);
                }
            }
        });
    }

    private JsonObject buildLastMessageList() {
        JsonObject response = new JsonObject();
        List<MessageBean> messageList = MessageStore.getLastMessageList();
        // The whole list is serialized under infolist, so an empty list gives {"infolist":[]}.
        response.add("infolist", gson.toJsonTree(messageList));
        return response;
    }

    private JsonObject getMessageByTypeId(String typeId) {
        JsonObject jsonObject = null;
        if (!TextUtils.isEmpty(typeId)) {
            MessageBean messageBean = MessageStore.getMessageByTypeId(typeId);
            if (messageBean != null) {
                jsonObject = gson.toJsonTree(messageBean).getAsJsonObject();
            }
        }
        return jsonObject;
    }

    private JsonObject disconnectDb() {
        MessageDbHelper.closeDatabase();
        // Returns an empty object rather than null, so the success path has a result after the
        // database is closed.
        return new JsonObject();
    }
}
