/*
 * Synchronizes the contact directory with the server in two stages: units first, then users, each
 * as a full download or a delta since the last successful sync. sync() picks the mode and starts
 * the unit request; its response is saved on a background TaskRunner whose callback starts the
 * matching user request, and full user lists are fetched page by page until a short page arrives.
 * The syncing flag, page counter and fullSync are shared across these asynchronous steps. Only a
 * completed user stage stores the sync time and server URL in preferences.
 */
package com.quaralia.contact.sync;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.contact.address.AddressApi;
import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.DateUtils;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.List;
import java.util.concurrent.Callable;

public class ContactSyncManager implements SyncContract
{
    /**
     * One-based page index for the full user download; advanced after each full page and reset to
     * 1 by sync() and when the user stage ends.
     */
    private int page = 1;

    /**
     * A page with at least this many users is taken to mean more pages may follow.
     */
    private int pageSize = 500;

    /**
     * Chooses full or delta mode for both stages; set via setFullSync or forced by sync().
     */
    private boolean fullSync = false;

    /**
     * Guards against overlapping runs; set by sync() and cleared only on completion or on a
     * failure.
     */
    private boolean syncing = false;

    /**
     * One call per request kind, so starting a new request of a kind first cancels the previous
     * one of that kind.
     */
    private Call<ResponseBody> userCall;

    private Call<ResponseBody> fullCall;

    private Call<ResponseBody> deltaCall;

    private Call<ResponseBody> ouDeltaCall;

    /**
     * Created lazily on first use and reused for every later save of that stage.
     */
    private TaskRunner ouRunner;

    private TaskRunner userRunner;

    private ResponseCallback listener;

    /**
     * Loaded from preferences at construction and rewritten by saveSyncState; lastSyncTime is the
     * since-parameter for delta requests.
     */
    private String lastSyncTime, lastSyncUrl;

    public ContactSyncManager()
    {
        lastSyncTime = PreferenceUtil.getString("key_lastSynTime");
        lastSyncUrl = PreferenceUtil.getString("key_lastSynURL");
    }

    /**
     * 执行通讯录同步
     */
    public void sync(final Context context)
    {
        // A second call while a run is active fails at once with -1 instead of queueing.
        if (syncing)
        {
            if (listener != null)
            {
                listener.onFailure(-1, "正在同步...", null);
            }
            return;
        }
        syncing = true;
        // Full mode also applies when no sync time is stored or the business REST URL differs from
        // the one of the last success, so data from a different server is fetched in full.
        fullSync = fullSync || TextUtils.isEmpty(lastSyncTime) ||
            !lastSyncUrl.equals(AppSession.getInstance().getBusinessRestUrl());
        page = 1;
        // 从部门信息开始，然后用户信息
        startSync(context);
    }

    /**
     * 增量同步部门信息
     */
    public void syncOuDelta(final Context context)
    {
        if (ouDeltaCall != null)
        {
            ouDeltaCall.cancel();
        }
        // A null call from AddressApi ends the run as a failure, clearing syncing so a later
        // sync() can start.
        ouDeltaCall = AddressApi.getSameOuList(lastSyncTime);
        if (ouDeltaCall == null)
        {
            syncing = false;
            if (listener != null)
            {
                listener.onFailure(-1, "同步失败", null);
            }
        }
        else
        {
            executeOuRequest(context, ouDeltaCall);
        }
    }

    /**
     * 增量同步人员信息
     */
    public void syncDelta(final Context context)
    {
        if (deltaCall != null)
        {
            deltaCall.cancel();
        }
        deltaCall = AddressApi.getSameUserList(lastSyncTime);
        if (deltaCall == null)
        {
            syncing = false;
            if (listener != null)
            {
                listener.onFailure(-1, "同步失败", null);
            }
        }
        else
        {
            executeUserRequest(context, deltaCall);
        }
    }

    /**
     * 全量同步部门信息
     */
    public void syncFull(final Context context)
    {
        if (fullCall != null)
        {
            fullCall.cancel();
        }
        fullCall = AddressApi.getAllOuList();
        if (fullCall == null)
        {
            syncing = false;
            if (listener != null)
            {
                listener.onFailure(-1, "同步失败", null);
            }
        }
        else
        {
            executeOuRequest(context, fullCall);
        }
    }

    /**
     * 全量同步人员信息，支持分页同步
     */
    public void syncUsers(final Context context)
    {
        if (userCall != null)
        {
            userCall.cancel();
        }
        // Requests the current page; applyUserData advances page before this is called again.
        userCall = AddressApi.getAllUserList(page, pageSize);
        if (userCall == null)
        {
            syncing = false;
            if (listener != null)
            {
                listener.onFailure(-1, "同步失败", null);
            }
        }
        else
        {
            executeUserRequest(context, userCall);
        }
    }

    private void executeUserRequest(final Context context, Call<ResponseBody> request)
    {
        // The response goes to applyUserData for saving; on a request failure the run ends and the
        // listener gets the server's error code and message.
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(final JsonObject userData)
            {
                applyUserData(context, userData);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject data)
            {
                syncing = false;
                if (listener != null)
                {
                    listener.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    private void executeOuRequest(final Context context, Call<ResponseBody> request)
    {
        // Sends a clone of the call rather than the call itself; otherwise mirrors
        // executeUserRequest but routes the response to applyOuData.
        new SimpleRequest(context, request.clone(), new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(final JsonObject ouData)
            {
                applyOuData(context, ouData);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject data)
            {
                syncing = false;
                if (listener != null)
                {
                    listener.onFailure(errorCode, msg, data);
                }
            }
        }).call();
    }

    /**
     * Starts the unit stage with dispatch type 1 for full or 3 for delta, then separately asks the
     * messaging plugin, fastmsg preferred over qim, to sync groups; the outcome of the group
     * request is not tracked here.
     */
    private void startSync(final Context context)
    {
        // 分发同步动作
        dispatchSync(context, fullSync ? 1 : 3);
        // 处理群组
        String gmsModule = null;
        if (AppSession.getInstance().isFeatureEnabled("fastmsg"))
        {
            gmsModule = "fastmsg";
        }
        else if (AppSession.getInstance().isFeatureEnabled("qim"))
        {
            gmsModule = "qim";
        }
        if (gmsModule != null)
        {
            PluginRouter.getInstance().call(context, gmsModule, "provider", "synGroups", null);
        }
    }

    /**
     * Saves a unit response on ouRunner and, on success, dispatches the user stage in the same
     * mode: 0 for full, 2 for delta.
     */
    public void applyOuData(final Context context, final JsonObject ouData)
    {
        if (ouRunner == null)
        {
            ouRunner = new TaskRunner();
        }
        ouRunner.submit(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // An oulist array marks a full response: ContactDao.clearAll() runs before the
                // list is saved, and errors here go to onFailed.
                if (ouData.has("oulist") && ouData.get("oulist") instanceof JsonArray)
                {
                    /*全量*/
                    ContactDao.clearAll();
                    Gson gson = new Gson();
                    JsonArray data = ouData.get("oulist").getAsJsonArray();
                    List<OUBean> ouList = gson.fromJson(data, new TypeToken<List<OUBean>>()
                    {
                    }.getType());
                    ContactDao.saveOus(ouList, null, null);
                    return true;
                }
                else if (ouData.has("add") && ouData.has("update") &&
                    ouData.has("delete"))
                {
                    /*增量*/
                    try
                    {
                        // A delta response needs all three arrays; any parsing or saving error
                        // returns false instead of throwing.
                        Gson gson = new Gson();
                        JsonArray data = ouData.get("add").getAsJsonArray();
                        List<OUBean> ouAdds = gson.fromJson(data, new TypeToken<List<OUBean>>()
                        {
                        }.getType());
                        data = ouData.get("update").getAsJsonArray();
                        List<OUBean> ouUpds = gson.fromJson(data, new TypeToken<List<OUBean>>()
                        {
                        }.getType());
                        data = ouData.get("delete").getAsJsonArray();
                        List<OUBean> ouDels = gson.fromJson(data, new TypeToken<List<OUBean>>()
                        {
                        }.getType());
                        ContactDao.saveOus(ouAdds, ouUpds, ouDels);
                        return true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return false;
                }
                // A response of neither shape also counts as a failed unit stage.
                return false;
            }
        }, new ThreadCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean saved)
            {
                if (saved)
                {
                    // Unit data is saved, so the user stage starts: full mode fetches paged user
                    // lists from page, delta fetches changes since lastSyncTime.
                    dispatchSync(context, fullSync ? 0 : 2);
                }
                else
                {
                    syncing = false;
                    if (listener != null)
                    {
                        listener.onFailure(-1, "部门信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable err)
            {
                // Exceptions thrown by the task are treated like a false result.
                onSuccess(false);
            }
        });
    }

    /**
     * Saves a user response on userRunner and ends the run unless another page was requested.
     */
    public void applyUserData(final Context context, final JsonObject userData)
    {
        if (userRunner == null)
        {
            userRunner = new TaskRunner();
        }
        // 返回值：1 同步完成，0 继续同步下一页，-1 失败
        userRunner.submit(new Callable<Integer>()
        {
            @Override
            public Integer call() throws Exception
            {
                if (userData.has("userlist"))
                {
                    // If userlist exists but is not an array, nothing is saved and the method
                    // falls through to return 1, ending the run as a success.
                    if (userData.get("userlist") instanceof JsonArray)
                    {
                        /*全量*/
                        copySequenceIds(userData, "userlist");
                        Gson gson = new Gson();
                        JsonArray data = userData.get("userlist").getAsJsonArray();
                        List<UserDetailBean> userList = gson.fromJson(data, new TypeToken<List<UserDetailBean>>()
                        {
                        }.getType());
                        ContactDao.saveUsers(userList, null, null);
                        // With pageSize 500, a page of 500 users sets page to 2 and requests the
                        // next page from this worker thread, returning 0 so the callback does
                        // nothing; a page of 320 returns 1 and finishes. A total that is an exact
                        // multiple of 500 costs one more request, which returns an empty page and
                        // finishes.
                        if (userList.size() >= pageSize)
                        {
                            //检测是否有更多数据，同步剩下的数据
                            page++;
                            dispatchSync(context, 0);
                            //暂时不需要更新同步状态
                            return 0;
                        }
                        return 1;
                    }
                }
                else if (userData.has("add") && userData.has("update") &&
                    userData.has("delete"))
                {
                    /*增量*/
                    try
                    {
                        // Sequence ids are copied in each of the three arrays before parsing,
                        // since Gson reads the sequenceid key.
                        copySequenceIds(userData, "add");
                        copySequenceIds(userData, "update");
                        copySequenceIds(userData, "delete");
                        Gson gson = new Gson();
                        JsonArray data = userData.get("add").getAsJsonArray();
                        List<UserDetailBean> userAdds =
                            gson.fromJson(data, new TypeToken<List<UserDetailBean>>()
                            {
                            }.getType());
                        data = userData.get("update").getAsJsonArray();
                        List<UserDetailBean> userUpds =
                            gson.fromJson(data, new TypeToken<List<UserDetailBean>>()
                            {
                            }.getType());
                        data = userData.get("delete").getAsJsonArray();
                        List<UserDetailBean> userDels =
                            gson.fromJson(data, new TypeToken<List<UserDetailBean>>()
                            {
                            }.getType());
                        ContactDao.saveUsers(userAdds, userUpds, userDels);
                    }
                    catch (Exception e)
                    {
                        // Any error while parsing or saving the delta ends the run with the
                        // user-data failure message.
                        e.printStackTrace();
                        return -1;
                    }

                    return 1;
                }
                // A response with neither shape is treated as complete, so the sync state is still
                // saved.
                return 1;
            }
        }, new ThreadCallback<Integer>()
        {
            @Override
            public void onSuccess(Integer result)
            {
                if (result == 1)
                {
                    // Completion clears the guard, resets paging and stores the time and server
                    // URL that the next sync() compares against.
                    syncing = false;
                    page = 1;
                    saveSyncState();
                    if (listener != null)
                    {
                        listener.onResponse(null);
                    }
                }
                else if (result == -1)
                {
                    syncing = false;
                    page = 1;
                    if (listener != null)
                    {
                        listener.onFailure(-1, "人员信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable err)
            {
                // Exceptions from the task end the run like a -1 result.
                onSuccess(-1);
            }
        });
    }

    // 0：全量人员，1：全量部门，2：增量人员，3：增量部门
    private void dispatchSync(Context context, int syncType)
    {
        // Values other than 0 to 3 are ignored.
        switch (syncType)
        {
            case 0:
                syncUsers(context);
                break;
            case 1:
                syncFull(context);
                break;
            case 2:
                syncDelta(context);
                break;
            case 3:
                syncOuDelta(context);
                break;
        }
    }

    public void setFullSync(boolean fullSync)
    {
        // Ignored while a run is active, so the mode cannot change between the unit and user
        // stages. Once true, fullSync stays true for later sync() calls until it is set false
        // here.
        if (!syncing)
        {
            this.fullSync = fullSync;
        }
    }

    /**
     * The listener receives onResponse(null) on success and onFailure with -1 or a server code
     * otherwise; it may be null.
     */
    public void setListener(ResponseCallback listener)
    {
        this.listener = listener;
    }

    public boolean isSyncing()
    {
        return syncing;
    }

    private void copySequenceIds(JsonObject userData, String key)
    {
        // Only when the ccim feature is enabled: every object in the array with a non-null
        // ccworksequenceid gets sequenceid set to that value as a string, in place; other elements
        // and non-array keys are left alone.
        if (AppSession.getInstance().isFeatureEnabled("ccim"))
        {
            if (userData.get(key) instanceof JsonArray)
            {
                JsonArray jsonArray = (JsonArray) userData.get(key);
                for (int i = 0; i < jsonArray.size(); i++)
                {
                    if (jsonArray.get(i) instanceof JsonObject)
                    {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        if (jsonObject.has("ccworksequenceid") &&
                            !jsonObject.get("ccworksequenceid").isJsonNull())
                        {
                            jsonObject.addProperty("sequenceid",
                                jsonObject.get("ccworksequenceid").getAsString());
                        }
                    }
                }
            }
        }
    }

    private void saveSyncState()
    {
        // Records the time of completion, not of the request, as the starting point for the next
        // delta.
        lastSyncTime = DateUtils.getCurrentDateTime();
        lastSyncUrl = AppSession.getInstance().getBusinessRestUrl();
        PreferenceUtil.putString("key_lastSynTime", lastSyncTime);
        PreferenceUtil.putString("key_lastSynURL", lastSyncUrl);
    }
}
