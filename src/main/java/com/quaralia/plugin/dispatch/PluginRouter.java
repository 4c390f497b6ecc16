/*
 * Routes plugin calls by name to registered providers, which are stored under a "domain.provider"
 * key. Each call method fills a PluginRequest in its own way, and all of them then reach execute.
 * execute resolves the action to a PluginTask and runs it with the callback. Lookup never yields
 * null, because a missing provider or action resolves to a FailedPlugin carrying the full name.
 * One lazily built instance holds the handler map that register writes and findPlugin reads.
 */
package com.quaralia.plugin.dispatch;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.FailedPlugin;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.PluginTask;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：处理路由调用接口
 */
public class PluginRouter {

    private static PluginRouter instance;
    /**
     * Keyed by domain + "." + provider, the same form that findPlugin builds for lookup.
     */
    private HashMap<String, PluginProvider> handlers;

    private PluginRouter() {
        handlers = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized PluginRouter getInstance() {
        if (instance == null) {
            instance = new PluginRouter();
        }
        return instance;
    }

    public HashMap<String, PluginProvider> getHandlers() {
        return handlers;
    }

    public void register(String domain, String provider, PluginProvider subscriber) {
        // A second registration under the same domain and provider replaces the earlier
        // subscriber.
        handlers.put(domain + "." + provider, subscriber);
    }

    /**
     * 通过调用插件名称调用插件
     */
    public void callByName(Context context, @NonNull String callName, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Splits on literal dots; "a.b.c.d" uses a, b and c and ignores the rest.
        String[] arrays = callName.split("\\.");
        PluginRequest request = PluginRequest.obtain();

        // With fewer than three segments, neither the name parts nor params are applied, and the
        // request is executed as obtained.
        if (arrays.length > 2) {
            request.setDomain(arrays[0]);
            request.setProvider(arrays[1]);
            request.setAction(arrays[2]);
            request.setParams(params);
        }

        execute(context, request, callback);
    }

    /**
     * 通过调用插件名称调用插件
     */
    public void call(Context context, String domain, String provider, String action, ResponseCallback<JsonObject> callback) {
        // params is not set here, so execute works from whatever map the request already holds.
        PluginRequest request = PluginRequest.obtain();
        request.setDomain(domain);
        request.setProvider(provider);
        request.setAction(action);

        execute(context, request, callback);
    }

    public void callWithParams(Context context, String domain, String provider, String action, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        PluginRequest request = PluginRequest.obtain();
        request.setDomain(domain);
        request.setProvider(provider);
        request.setAction(action);
        request.setParams(params);

        execute(context, request, callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void execute(Context context, @NonNull PluginRequest pluginRequest, ResponseCallback<JsonObject> callback) {
        // takeData clears the payload, so this dispatch consumes it.
        Object data = pluginRequest.takeData();
        // Copies params into a new map, or uses an empty one for null, so the task cannot change
        // the request's own map.
        HashMap<String, String> params = pluginRequest.getParams() == null ? new HashMap<String, String>() : new HashMap<>(pluginRequest.getParams());
        PluginTask task = findPlugin(pluginRequest);
        // Which execute overload runs depends on whether a payload was attached.
        try {
            if (data == null) {
                task.execute(context, params, callback);
            } else {
                task.execute(context, params, data, callback);
            }
        } catch (Exception e) {
            // Any exception from the task is reported to the callback as code -1 with an empty
            // message instead of being thrown.
            if (callback != null) {
                callback.onFailure(-1, "", null);
            }
        }
    }

    //查找插件
    private PluginTask findPlugin(PluginRequest request) {
        // A missing provider and a provider with no task for the action both fall through to
        // FailedPlugin, e.g. an unregistered "x.y" with action "z" yields a FailedPlugin for
        // "x.y.z".
        PluginProvider provider = handlers.get(request.getDomain() + "." + request.getProvider());
        if (provider != null) {
            PluginTask task = provider.getPlugin(request.getAction());

            if (task != null) {
                return task;
            }
        }
        return new FailedPlugin(-1, "" + request.getFullName() + "");
    }
}
