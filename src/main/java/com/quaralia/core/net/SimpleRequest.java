/*
 * Wraps one Retrofit call and delivers its outcome either to a raw Retrofit callback or, through
 * enqueueSimpleCallback and dealResponseData, to a ResponseCallback. On HTTP 200 the JSON body is
 * unwrapped from its status/custom envelope by dealOK, which chooses the target type from the
 * callback's own generic type argument. On 403 with auto refresh on, dealTokenExpire asks the SSO
 * plugin to refresh the token and then runs a clone of the call once more. The setters return this
 * for chaining and must be applied before call(), because call() is the only entry point.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.JsonUtils;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：okHttp网络请求
 */

public class SimpleRequest {

    /**
     * With this type and a callback typed as JsonElement, JsonObject or JsonArray (or untyped),
     * dealOK hands the whole parsed response to onResponse without reading status.
     */
    public static final int RESPONSE_ORIGINAL = 0;
    /**
     * Default: status.code is checked and only the custom element, or the object parsed from it,
     * reaches onResponse.
     */
    public static final int RESPONSE_CUSTOM = 1;
    public static boolean NEED_LOG = false;
    private int responseType = RESPONSE_CUSTOM;
    /**
     * Cleared after one refresh so that a second 403 on the retried call is reported instead of
     * refreshing again.
     */
    private boolean isAutoRefreshToken = true;
    /**
     * Replaced by a clone on retry, since a Retrofit call can be enqueued only once.
     */
    private Call<ResponseBody> call;
    /**
     * Its declared type argument, such as Foo in ResponseCallback<Foo>, decides how dealOK parses
     * a 200 body.
     */
    private ResponseCallback simpleCallBack;
    /**
     * When set, the raw Retrofit callback gets the response as is: no envelope parsing and no
     * token refresh.
     */
    private Callback<ResponseBody> okHttpCallback;
    /**
     * Used only when the callback is typed as a List whose item class cannot be read from its type
     * name.
     */
    private Type listModelType = null;

    public SimpleRequest(Call<ResponseBody> call) {
        this.call = call;
    }

    public SimpleRequest(Call<ResponseBody> call, ResponseCallback simpleCallBack) {
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    public SimpleRequest(Call<ResponseBody> call, Callback<ResponseBody> okHttpCallback) {
        this.call = call;
        this.okHttpCallback = okHttpCallback;
    }

    /**
     * @deprecated context参数不再使用
     */
    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call) {
        // The context argument is ignored.
        this.call = call;
    }

    /**
     * @deprecated context参数不再使用
     */
    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, ResponseCallback simpleCallBack) {
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    /**
     * @deprecated context参数不再使用
     */
    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, Callback<ResponseBody> okHttpCallback) {
        this.call = call;
        this.okHttpCallback = okHttpCallback;
    }

    /**
     * 默认自动刷新token，如果不需要刷新token请立即声明
     */
    public SimpleRequest setAutoRefreshToken(boolean autoRefreshToken) {
        isAutoRefreshToken = autoRefreshToken;
        return this;
    }

    /**
     * Takes a full list type such as List<Bean>, which is given to Gson unchanged.
     */
    public SimpleRequest setListType(Type listModelType) {
        this.listModelType = listModelType;
        return this;
    }

    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    public void call() {
        if (call != null) {
            // A second call() after enqueueing returns silently and fires no callback; the retry
            // path clones first so that this check passes.
            if (call.isExecuted()) {//避免重复请求
                return;
            }
            // The constructors set only one of the two callbacks, so this picks whichever was
            // given.
            if (okHttpCallback != null) {
                call.enqueue(okHttpCallback);
            } else {
                enqueueSimpleCallback();
            }
        } else {
            if (simpleCallBack != null) {
                simpleCallBack.onFailure(-1, "非法的请求地址或参数", null);
            } else if (okHttpCallback != null) {
                // The raw callback receives a null call and a null throwable, and must accept
                // both.
                okHttpCallback.onFailure(null, (Throwable) null);//request用不到就传入null，throwable也传入null
            }
        }
    }

    private void enqueueSimpleCallback() {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Runs for every HTTP status, error codes included.
                dealResponseData(response);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable e) {
                // Cancelled calls report nothing; network errors report code 0 with no message or
                // data.
                if (!call.isCanceled() && simpleCallBack != null) {
                    simpleCallBack.onFailure(0, null, null);
                }
            }
        });
    }

    @SuppressWarnings("all")
    private void dealResponseData(Response<ResponseBody> response) {
        // Without a ResponseCallback the body is never read or closed.
        if (simpleCallBack == null)
            return;
        final int responseCode = response.code();
        ResponseBody responseBody = response.body();
        // Retrofit leaves body() null for non-2xx codes, so the server's error JSON has to be read
        // from errorBody.
        if (responseBody == null)
            responseBody = response.errorBody();
        String dataJson = "";
        if (responseBody != null) {
            try {
                dataJson = responseBody.string();
                responseBody.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty body fails even with status 200.
        if (TextUtils.isEmpty(dataJson)) {
            simpleCallBack.onFailure(responseCode, null, null);
            return;
        }
        JsonObject jResponse;
        try {
            jResponse = new JsonParser().parse(dataJson).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed text or JSON that is not an object becomes an empty object, so a 200 later
            // fails in dealOK when it looks up status and is reported as a format error.
            jResponse = new JsonObject();
        }
        if (HttpURLConnection.HTTP_OK == responseCode) {
            try {
                dealOK(jResponse);
            } catch (Exception e) {
                e.printStackTrace();
                simpleCallBack.onFailure(HttpURLConnection.HTTP_OK, "服务器响应数据格式错误或者数据解析失败", jResponse);
            }
        } else {
            // Only 403 triggers a refresh; 401 and every other code take the plain failure path
            // with a message taken from the body.
            if (isAutoRefreshToken && responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                dealTokenExpire(response);
            else {
                String message = JsonUtils.getErrorMessage(jResponse);
                simpleCallBack.onFailure(responseCode, message, jResponse);
            }
        }
    }

    private void dealTokenExpire(Response<ResponseBody> response) {
        // A refresh is tried only if the request carried the current Authorization value;
        // otherwise 403 is reported with no message or data.
        if (!checkToken(response)) {
            simpleCallBack.onFailure(HttpURLConnection.HTTP_FORBIDDEN, null, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        params.put("isforce", "1");
        ResponseCallback<JsonObject> mResponseCallback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The original call has already run, so a fresh copy is enqueued, with auto
                // refresh off to stop a refresh loop.
                call = call.clone();//clone 一个新的用于执行
                isAutoRefreshToken = false;
                call();
            }

            @Override
            public void onFailure(int statusCode, @Nullable String message, @Nullable JsonObject errorData) {
                // For a 403 or 401 from the refresh, the message is dropped and only the code and
                // data are passed on.
                if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    message = null;
                }
                simpleCallBack.onFailure(statusCode, message, errorData);
            }
        };
        // The refresh is routed to the plugin by name; its result comes back through
        // mResponseCallback.
        PluginRouter.getInstance().callByName(AppContextHolder.getContext(), "sso.provider.serverOperation", params, mResponseCallback);
    }

    /**
     * 判断请求所用的Authorization是否与当前的一致
     */
    private boolean checkToken(Response<ResponseBody> response) {
        // Reads the header the request was actually sent with, not the one that would be sent now.
        String tokenText = response.raw().request().header("Authorization");
        if (!TextUtils.isEmpty(tokenText) && TextUtils.equals(ApiClient.getAuthorization(), tokenText)) {
            return true;
        }
        return false;
    }

    private void dealOK(JsonObject jResponse) throws Exception {
        // Example: for new ResponseCallback<List<MessageInfo>>(){}, the type's name is
        // java.util.List<...MessageInfo>, so parseCustom is true and the item class becomes
        // ...MessageInfo; for ResponseCallback<JsonObject>, "class com.google.gson.JsonObject"
        // trims to a Gson name and parseCustom is false.
        Type genericity = getGenericity();
        String className = getClassNameFromType(genericity);
        boolean parseCustom = isParseCustom(className);
        if (parseCustom || responseType == RESPONSE_CUSTOM) {
            /*
             * "status": {
             *  "code": 1,
             *  "text": "用户授权成功"
             * }
             */
            JsonObject statusObj = jResponse.get("status").getAsJsonObject();
            // A missing status or code throws here, and dealResponseData reports that as a format
            // error.
            int code = statusObj.get("code").getAsInt();
            String dataText = "";
            if (statusObj.has("text"))
                dataText = statusObj.get("text").getAsString();
            // Both 1 and 200 count as success; any other code goes to onFailure with HTTP 200, the
            // status text and the whole response.
            if (code == 1 || code == 200) {
                JsonElement custom = jResponse.get("custom");
                // Inside the outer branch this holds exactly when parseCustom is true, so
                // callbacks typed as Json types receive the raw custom element.
                if (parseCustom || responseType != RESPONSE_CUSTOM) {
                    if (className.startsWith(List.class.getName())) {
                        String itemClassName = null;
                        if (className.contains("<") && className.contains(">")) {
                            itemClassName = ValueUtils.substringBetween(className, "<", ">");
                        }
                        JsonArray jInfoList = null;
                        // The list is looked up in order: custom itself if it is an array, then
                        // custom.infolist, then the first key in the object's order whose value is
                        // an array. A missing custom throws and ends in the format error.
                        if (custom.isJsonArray()) {
                            jInfoList = custom.getAsJsonArray();
                        } else if (custom.getAsJsonObject().has("infolist")) {
                            jInfoList = custom.getAsJsonObject().get("infolist").getAsJsonArray();
                        } else if (custom.isJsonObject()) {
                            JsonObject obj = custom.getAsJsonObject();
                            Set<String> keys = obj.keySet();
                            String[] s = new String[keys.size()];
                            keys.toArray(s);
                            for (String key : s) {
                                if (obj.get(key).isJsonArray()) {
                                    jInfoList = obj.get(key).getAsJsonArray();
                                    break;
                                }
                            }
                        }
                        // Finding no array gives an empty list, not a failure.
                        if (jInfoList == null)
                            jInfoList = new JsonArray();
                        List list;
                        // A raw List type has no item name, so listModelType must be set; without
                        // it the exception becomes a format-error failure.
                        if (TextUtils.isEmpty(itemClassName)) {//Type
                            if (listModelType == null)
                                throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                            list = new Gson().fromJson(jInfoList, listModelType);
                        } else {//将value 转为list
                            // An item class that cannot be loaded throws ClassNotFoundException,
                            // which is also reported as a format error.
                            list = JsonUtils.fromJsonArray(jInfoList, Class.forName(itemClassName));
                        }
                        simpleCallBack.onResponse(list);
                    } else if (!TextUtils.isEmpty(className)) {
                        // Any other named class is filled from custom by Gson.
                        Object obj = new Gson().fromJson(custom, Class.forName(className));
                        simpleCallBack.onResponse(obj);
                    } else {
                        simpleCallBack.onResponse(jResponse);
                    }
                } else {
                    simpleCallBack.onResponse(custom);
                }
            } else {
                simpleCallBack.onFailure(HttpURLConnection.HTTP_OK, dataText, jResponse);
            }
        } else {
            simpleCallBack.onResponse(jResponse);
        }
    }

    /**
     * Reads only the type argument of the first interface that the callback's own class implements
     * directly, as with an anonymous new ResponseCallback<Foo>(){}. In any other case it returns
     * null and the callback counts as untyped.
     */
    private Type getGenericity() {
        Type[] genericInterfaces = simpleCallBack.getClass().getGenericInterfaces();
        if (genericInterfaces == null || genericInterfaces.length == 0)
            return null;
        Type type = genericInterfaces[0];
        if (type instanceof ParameterizedType) {//带类型
            ParameterizedType params = (ParameterizedType) type;
            Type[] types = params.getActualTypeArguments();
            if (types != null && types.length != 0)
                return types[0];
        }
        return null;
    }

    /*可能返回的是  com.quaralia.core.model.service.MessageInfo*/
    private String getClassNameFromType(Type type) {
        // Class.toString gives "class X" or "interface X", and the split keeps X; a parameterized
        // name such as java.util.List<X> normally has no space and is kept whole.
        String className = "";
        if (type != null) {
            className = type.toString();
            if (className.contains(" ")) {//可能是基本类型，也可能是带泛型的类型
                className = className.split(" ")[1];
            }
        }
        return className;
    }

    /**
     * @param typename 解析类型名称
     */
    private boolean isParseCustom(String typename) {
        // Returns false for an empty name and for the three Gson tree types, and true for
        // everything else, such as a bean class or a List type.
        if (!TextUtils.isEmpty(typename) &&
                !TextUtils.equals(typename, JsonElement.class.getName()) &&
                !TextUtils.equals(typename, JsonObject.class.getName()) &&
                !TextUtils.equals(typename, JsonArray.class.getName()))
            return true;//只有这集中类型属于原始类型，其他都需要解析成对象类
        else
            return false;
    }

}
