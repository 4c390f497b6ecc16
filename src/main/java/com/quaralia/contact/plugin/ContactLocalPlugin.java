package com.quaralia.contact.plugin;

import android.content.Context;

import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.plugin.PluginTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * contact.provider.localOperation：本地通讯录（同步到本地的组织人员、最近联系人）.
 * searchContactsWithKeyword {keyword, currentpageindex, pagesize} 与 getRecentContacts 返回 {infolist}；
 * saveRecentContact {userguid, displayname, title, photourl, sequenceid} 记入最近联系人，deleteRecentContact {userguid} 移除.
 */
public class ContactLocalPlugin extends PluginTask {

    private Gson gson = new Gson();
    private TaskRunner taskRunner;

    @Override
    public void execute(Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        // Invalid params end the call here, before any task is created.
        if (!checkParams(params, callback)) {
            return;
        }
        // One TaskRunner per plugin instance, created on first use and then reused.
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        taskRunner.submit(new Callable<JsonObject>() {
            @Override
            public JsonObject call() {
                // Method names match ignoring case.
                String method = params.get("method");
                JsonObject result = new JsonObject();
                if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
                    // A missing keyword searches with an empty string; page index falls back to 1
                    // and page size to -1.
                    String keyword = params.get("keyword") == null ? "" : params.get("keyword");
                    result.add("infolist", gson.toJsonTree(ContactDao.searchUsersPage(keyword,
                            ValueUtils.toIntOrDefault(params.get("currentpageindex"), 1), ValueUtils.toIntOrDefault(params.get("pagesize"), -1))));
                } else if ("getRecentContacts".equalsIgnoreCase(method)) {
                    result.add("infolist", gson.toJsonTree(ContactDao.listRecentContacts()));
                } else if ("saveRecentContact".equalsIgnoreCase(method) && params.get("userguid") != null) {
                    // All params pass through a JSON tree into UserBean, so keys fill fields of
                    // the same name and extra keys such as method are dropped.
                    ContactDao.saveRecentContact(gson.fromJson(gson.toJsonTree(params), UserBean.class));
                } else if ("deleteRecentContact".equalsIgnoreCase(method) && params.get("userguid") != null) {
                    ContactDao.deleteRecentContact(params.get("userguid"));
                } else {
                    // Unknown methods, and save or delete without userguid, yield null instead of
                    // a result.
                    return null;
                }
                // save and delete answer with an empty object.
                return result;
            }
        }, new ThreadCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // A null result is passed into checkParams like any other result.
                if (checkParams(result, callback) && callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (callback != null) {
                    // Any exception in the task is reported as code -1 with a fixed message.
                    callback.onFailure(-1, "调用失败", null);
                }
            }
        });
    }
}
