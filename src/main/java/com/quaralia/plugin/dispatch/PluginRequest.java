/*
 * Holds one plugin call's target (domain, provider, action), its string parameters and an optional
 * payload, and hands out instances from a pool of 64 built once at class load. obtain() picks a
 * pool slot with a rolling counter and claims it through an atomic flag. When six attempts in a
 * row hit claimed slots, it returns a fresh object that is not in the pool. The setters return
 * this so calls can be chained before the request is executed, and toString renders the target and
 * parameters as JSON.
 */
package com.quaralia.plugin.dispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：请求数据对象，内部实现对象池
 */
public class PluginRequest {
    private static final int DEFAULT_POOL_SIZE = 64;
    private static AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Filled by the static block below; the slot index is always seq & 0x3f, so the array length
     * must stay 64 to match that mask.
     */
    private static volatile PluginRequest[] pool;

    /**
     * True means the object may be claimed; acquire flips it to false with a compare-and-set so
     * two threads cannot both take the same slot.
     */
    private AtomicBoolean inUse = new AtomicBoolean(true);
    private String domain = "";
    private String provider = "";
    private String action = "";

    private Object data;
    /**
     * Starts as an empty map, but setParams can replace it with the caller's own map or with null.
     */
    private Map<String, String> params = new HashMap<>();

    private PluginRequest() {

    }

    public static PluginRequest obtain() {
        return acquire(0);
    }

    static {
        pool = new PluginRequest[DEFAULT_POOL_SIZE];
        for (int i = 0; i < DEFAULT_POOL_SIZE; i++) {
            pool[i] = new PluginRequest();
        }
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the payload and clears the field, so a second call returns null and the payload is
     * handed out only once.
     */
    public Object takeData() {
        Object result = data;
        data = null;
        return result;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Dotted target name, e.g. domain "a", provider "b" and action "c" give "a.b.c".
     */
    public String getFullName() {
        return domain + "." + provider + "." + action;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public String toString() {
        // A failure while building the params object, such as a null params map, is caught, and
        // "data" then becomes the string "{}" instead of an object.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("domain", domain);
            jsonObject.put("provider", provider);
            jsonObject.put("action", action);

            try {
                JSONObject paramsObj = new JSONObject();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramsObj.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("data", paramsObj);
            } catch (Exception e) {
                e.printStackTrace();

                jsonObject.put("data", "{}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public PluginRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public PluginRequest setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public PluginRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PluginRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * c counts retries, and each retry takes the next sequence value, so up to six slots are tried
     * before a new object is built.
     */
    private static PluginRequest acquire(int c) {
        PluginRequest result;
        int seq = sequence.getAndIncrement();
        // Past 1000 the counter is reset to 0 only if no other thread has moved it since; past
        // 2000 it is reset unconditionally so it stays small.
        if (seq > 1000) {
            sequence.compareAndSet(seq, 0);
            if (seq > 2000) {
                sequence.set(0);
            }
        }

        // The low six bits select the slot, e.g. seq 70 maps to slot 6.
        result = pool[seq & 0x3f];

        //池中对象为true时可取用，取用后置为false
        if (result.inUse.compareAndSet(true, false)) {
            return result;
        }

        //重试5次后仍未取到空闲对象，则新建
        if (c < 5) {
            return acquire(++c);
        }

        // This object is built outside the pool and is never placed in a pool slot.
        return new PluginRequest();
    }
}
