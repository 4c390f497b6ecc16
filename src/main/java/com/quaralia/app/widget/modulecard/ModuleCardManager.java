/*
 * Keeps the in-memory module list in step with the server list, the local ModuleRegistry and a
 * cached JSON copy stored in PreferenceUtil under a per-app, per-login key. requestModuleList
 * fetches the server array. mergeModules, run on a TaskRunner, rebuilds and saves the list when
 * the cache differs or memory is empty. A saved change goes through reloadModules; otherwise the
 * flow moves straight to refreshTips. refreshTips fetches badge counts for the modules' tip types
 * and writes them into the modules and the registry. The listener receives the module list, the
 * raw tips response, or null.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ParamBean;
import com.quaralia.app.db.ModuleRegistry;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.core.thread.ThreadCallback;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.core.net.DataCallback;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ui.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ModuleCardManager {
    public DataCallback listener;
    /**
     * A Retrofit Call can run only once, so both stored calls are cloned after they have executed.
     * This lets the same request be reused on each refresh.
     */
    public retrofit2.Call<ResponseBody> moduleListCall;
    public retrofit2.Call<ResponseBody> tipsCall;
    /**
     * Holds the tip-type string used to build tipsCall; a different string forces a new call.
     */
    private String lastTipTypes;
    /**
     * This list object is only cleared and refilled, never reassigned, so callers of getModules
     * keep a live view of it.
     */
    private List<ModuleBean> modules = new ArrayList<>();
    private int columnCount = 4;
    private TaskRunner moduleLoader;
    private TaskRunner sortLoader;
    private int pageSize = 2;
    /**
     * The app key joined with the login id, so each user gets their own cached module JSON.
     */
    private String cacheKey;
    /**
     * The last server array as a string. isSameAsCache loads it from preferences when it is empty,
     * and mergeModules searches it for substrings to spot known guids.
     */
    private String cachedJson;

    public ModuleCardManager() {
        PreferenceUtil.getString("tip-rest-url");
        cacheKey = AppSession.getInstance().getAppKey() + AppSession.getInstance().getUserInfo().optString("loginid");
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * @return 列
     */
    public int getColumnCount() {
        return columnCount;
    }

    public void loadModuleList() {
        if (moduleLoader == null) {
            moduleLoader = new TaskRunner();
        }
        // Runs the same registry query with argument "1" that reloadModules and mergeModules use.
        moduleLoader.submit(new Callable() {
            @Override
            public Object call() {
                return ModuleRegistry.queryModules("1");
            }
        }, new ThreadCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> moduleList) {
                modules.clear();
                modules.addAll(moduleList);
                if (listener != null) {
                    listener.onData(moduleList);
                }
            }

            // On failure the current modules stay as they are and the listener is not called.
            @Override
            public void onFailed(Throwable e) {

            }
        });
    }


    private void refreshTips(final Context context) {
        String tipTypes = "";
        for (ModuleBean module : modules) {
            for (ParamBean param : module.params) {
                if ("tip-type".equals(param.name)) {
                    if (!TextUtils.isEmpty(param.value)) {
                        tipTypes += param.value+";";
                    }else{
                        module.tips = 0;//强制设置tips为0
                    }
                    break;
                }
            }
        }

        // With no tip types, the listener gets null. lastTipTypes is also updated, so a later
        // non-empty set builds a new call.
        if(TextUtils.isEmpty(tipTypes)){
            if (listener != null) {
                listener.onData(null);
            }
            lastTipTypes = tipTypes;
            return;
        }

        if (tipsCall == null || !TextUtils.equals(lastTipTypes, tipTypes)) {
            tipsCall = FrameApiCall.getTips(tipTypes);
            lastTipTypes = tipTypes;
        }

        if (tipsCall != null && tipsCall.isExecuted()) {
            tipsCall = tipsCall.clone();
        }

        new SimpleRequest(tipsCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject t) {
                // A response without a cornerlist array, or with an empty one, changes nothing and
                // does not call the listener.
                if (!(t.get("cornerlist") instanceof JsonArray)) {
                    return;
                }
                JsonArray cornerList = t.get("cornerlist").getAsJsonArray();
                if (cornerList.size() > 0) {
                    for (int i = 0; i < cornerList.size(); i++) {
                        JsonObject cornerObject = cornerList.get(i).getAsJsonObject();
                        // Each corner entry is read for a type string and a count integer.
                        String type = cornerObject.get("type").getAsString();
                        int count = cornerObject.get("count").getAsInt();
                        // For each entry, only the first module whose tip-type equals the type
                        // gets the count, which is saved to the registry. Modules not listed keep
                        // their previous count.
                        for (ModuleBean module : modules) {
                            boolean found = false;
                            for (ParamBean param : module.params) {
                                if ("tip-type".equals(param.name)) {
                                    if (TextUtils.equals(param.value, type)) {
                                        module.tips = count;
                                        ModuleRegistry.updateModule(module);
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (listener != null) {
                        // Passes the raw tips response; getTotalTips can then total the updated
                        // counts.
                        listener.onData(t);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject response) {

            }
        }).setAutoRefreshToken(false).call();

    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    /**
     * Same query as loadModuleList, but refreshTips runs after the list is published, so tips
     * match the newly saved modules.
     */
    private void reloadModules(final Context context) {
        if (moduleLoader == null) {
            moduleLoader = new TaskRunner();
        }
        moduleLoader.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return ModuleRegistry.queryModules("1");
            }
        }, new ThreadCallback<List<ModuleBean>>() {
            @Override
            public void onSuccess(List<ModuleBean> moduleList) {
                modules.clear();
                modules.addAll(moduleList);
                if (listener != null) {
                    listener.onData(moduleList);
                }
                refreshTips(context);
            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }

    /**
     * Entry point of the refresh chain. Its results arrive later through the listener.
     */
    public void requestModuleList(final Context context) {
        if (moduleListCall == null) {
            moduleListCall = EmpApiCall.getModuleList();
        }
        if (moduleListCall != null && moduleListCall.isExecuted()) {
            moduleListCall = moduleListCall.clone();
        }
        new SimpleRequest(moduleListCall, new ResponseCallback<JsonArray>() {
            @Override
            public void onResponse(JsonArray response) {
                processModuleArray(response, context);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject response) {
                // A failed module request shows the server message as a toast and leaves the
                // modules unchanged.
                ToastUtil.showShort(context, message);
            }

        }).call();
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value; it takes effect wherever getColumnCount is read.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Merges on sortLoader, which is kept apart from moduleLoader. true reloads from the registry;
     * false only refreshes tips on the current list.
     */
    private void processModuleArray(final JsonArray array, final Context context) {
        if (sortLoader == null) {
            sortLoader = new TaskRunner();
        }
        sortLoader.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return mergeModules(array);
            }
        }, new ThreadCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean changed) {
                if (changed) {
                    reloadModules(context);
                } else {
                    refreshTips(context);
                }
            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }

    /**
     * Returns true only when a rebuilt list was saved with a positive result. It returns false for
     * a null array, or when the JSON matches the cache and memory is not empty.
     */
    private boolean mergeModules(JsonArray array) {
        if (array == null) {
            return false;
        }
        String jsonString = array.toString();
        // 对比新的缓存和上一次的缓存是否相同，如果缓存结果一致，就不再查询数据库
        boolean sameAsCache = isSameAsCache(jsonString);
        if (modules.isEmpty() || !sameAsCache) {
            // When memory is empty, the old order, favourite flag and tip values come from the
            // registry instead.
            List<ModuleBean> oldModules = modules.isEmpty() ? ModuleRegistry.queryModules("1") : modules;
            Gson gson = new Gson();
            List<ModuleBean> arrayList = gson.fromJson(array, new TypeToken<ArrayList<ModuleBean>>() {
            }.getType());
            for (int i = 0; i < arrayList.size(); i++) {
                ModuleBean newModule = arrayList.get(i);
                newModule.isFav = 0;
                // A guid not found anywhere in the previous JSON counts as new. With no cached
                // JSON, every module counts as new and is marked favourite with orderNum 999.
                boolean isNew = TextUtils.isEmpty(cachedJson) || !cachedJson.contains(newModule.moduleguid);
                if (isNew) {
                    newModule.isFav = 1;
                    newModule.orderNum = 999;
                } else {
                    // Known modules keep the user's order, favourite flag and tip count from the
                    // in-memory list, or the registry when that is empty; a guid not found there keeps isFav 0.
                    for (ModuleBean oldModule : oldModules) {
                        if (newModule.moduleguid.equals(oldModule.moduleguid)) {
                            newModule.orderNum = oldModule.orderNum;
                            newModule.isFav = oldModule.isFav;
                            newModule.tips = oldModule.tips;
                            break;
                        }
                    }
                }
            }
            //更新缓存
            cachedJson = jsonString;
            PreferenceUtil.putString(cacheKey, jsonString);

            // Orders the list by ModuleBean's own ordering before saving.
            Collections.sort(arrayList);
            return ModuleRegistry.saveModules(arrayList) > 0;
        }
        return false;
    }

    private boolean isSameAsCache(String jsonString) {
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = PreferenceUtil.getString(cacheKey);
        }
        return TextUtils.equals(cachedJson, jsonString);
    }

    /**
     * Adds up positive counts only. Example: tips 3, 0, -1 and 2 give 5.
     */
    public int getTotalTips() {
        int total = 0;
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            ModuleBean module = modules.get(i);
            if (module.tips > 0) {
                total += module.tips;
            }
        }
        return total;
    }
}
