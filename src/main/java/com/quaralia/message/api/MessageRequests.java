/*
 * Builds and returns the request Calls for the message service. Each public method creates a
 * MessageApi proxy against the base URL from the MessageManager config, packs its arguments into a
 * Gson JsonObject, and passes that object's compact JSON string to the matching endpoint as the
 * params field. No method executes its Call, so the caller must enqueue or execute it. The caller
 * must also handle a null return, which happens whenever ApiClient.create yields no proxy. Some
 * requests add the configured channel id and others send none.
 */
package com.quaralia.message.api;

import android.text.TextUtils;

import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.quaralia.message.manager.MessageManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 消息相关接口类
 */
public class MessageRequests {
    /**
     * 获取类型消息列表
     *
     * @param typeID
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static Call<ResponseBody> requestMessageListByType(String typeID, int pageNum, int pageSize) {
        // A fresh proxy is built on every call, so a base URL changed in the config takes effect
        // on the next request; if ApiClient.create returns null the method returns null rather
        // than a Call.
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Gson keeps insertion order, so typeid t1, page 1, size 20 and channel c give
        // {"typeid":"t1","currentpageindex":1,"pagesize":20,"channelid":"c"}, with the page values
        // as JSON numbers.
        jsonObject.addProperty("typeid", typeID);
        jsonObject.addProperty("currentpageindex", pageNum);
        jsonObject.addProperty("pagesize", pageSize);
        // getConfig never returns null; it falls back to empty strings when no config is set.
        jsonObject.addProperty("channelid", com.quaralia.message.manager.MessageManager.getInstance().getConfig().channelid);
        return api.listMessageByType(jsonObject.toString());
    }

    /**
     * 获取Type分类的最新一条消息列表
     *
     * @return
     */
    public static Call<ResponseBody> requestFirstMessageOfEachType() {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        return api.listFirstMessageEachType(jsonObject.toString());
    }

    /**
     * 基础地址
     *
     * @return
     */
    private static String getBaseUrl() {
        // Retrofit requires a base URL ending in a slash and resolves relative paths against it. A
        // base ending in rest becomes rest/, so listmessagebytype_v7 lands at
        // rest/listmessagebytype_v7 instead of replacing the last segment. A null or empty URL is
        // returned unchanged.
        String url = com.quaralia.message.manager.MessageManager.getInstance().getConfig().messageresturl;
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * 更新deviceNum
     *
     * @return
     */
    public static Call<ResponseBody> updateIosDeviceNum(String deviceNum) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // The user name is the displayname field of the session's user info, read at call time.
        jsonObject.addProperty("username", AppSession.getInstance().getUserInfo().optString("displayname"));
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        jsonObject.addProperty("devicenumber", deviceNum);
        return api.updateIosDeviceNum(jsonObject.toString());
    }

    /**
     * 获取消息阅读的状态
     *
     * @param messageguid
     * @return
     */
    public static Call<ResponseBody> getMessageStatus(String messageguid) {
        // Only the message guid is sent, so the status is looked up per message rather than per
        // type.
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("messageguid", messageguid);
        return api.getStatus(jsonObject.toString());
    }

    /**
     * 设置消息类型的置顶状态
     *
     * @param typeID
     * @param status
     * @return
     */
    public static Call<ResponseBody> setMessageIsTop(String typeID, String status) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("typeid", typeID);
        // istop is sent as a JSON string, unlike the integer status of setMessageStatus, so the
        // caller's exact text reaches the server.
        jsonObject.addProperty("istop", status);
        return api.setIsTop(jsonObject.toString());
    }

    /**
     * 设置消息阅读的状态
     *
     * @param messageguid
     * @param status
     * @return
     */
    public static Call<ResponseBody> setMessageStatus(String messageguid, int status) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("messageguid", messageguid);
        // status goes out as a JSON number, for example {"messageguid":"m1","status":1}.
        jsonObject.addProperty("status", status);
        return api.setStatus(jsonObject.toString());
    }

    /**
     * 获取类型免打扰状态
     *
     * @param typeID
     * @return
     */
    public static Call<ResponseBody> getMessageIsEnable(String typeID) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("typeid", typeID);
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        return api.getIsEnable(jsonObject.toString());

    }

    /**
     * 删除消息列表
     *
     * @param messageguids
     * @return
     */
    public static Call<ResponseBody> deleteMessageList(String[] messageguids) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }

        // messageguids must not be null, or the loop throws. An empty array still sends a request
        // with the body {"messageguids":[]}, and guids a and b become {"messageguids":["a","b"]},
        // in array order.
        JsonArray array = new JsonArray();
        for (String ls : messageguids) {
            array.add(ls);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("messageguids", array);
        return api.deleteMessages(jsonObject.toString());
    }

    /**
     * 更新某类消息的应用状态（已读或未读）
     *
     * @param typeid
     * @param status
     * @return
     */
    public static Call<ResponseBody> updateAllMessagesByType(String typeid, int status) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Unlike the list calls, this body has no channel id; only typeid and the integer status
        // are sent.
        jsonObject.addProperty("typeid", typeid);
        jsonObject.addProperty("status", status);
        return api.updateAllMessageByType(jsonObject.toString());
    }

    /**
     * 修改类型的免打扰
     *
     * @param typeID
     * @param isEnable
     * @return
     */
    public static Call<ResponseBody> setMessageIsEnable(String typeID, String isEnable) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("typeid", typeID);
        // isenable is sent as a string, in the same way as istop in setMessageIsTop.
        jsonObject.addProperty("isenable", isEnable);
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        return api.setIsEnable(jsonObject.toString());
    }

    /**
     * 删除某类型消息
     *
     * @param typeid
     * @return
     */
    public static Call<ResponseBody> deleteMessagesByType(String typeid) {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Only the type id is sent, with no channel id.
        jsonObject.addProperty("typeid", typeid);
        return api.deleteMessageByType(jsonObject.toString());
    }

    /**
     * 获取所有的消息类型
     *
     * @return
     */
    public static Call<ResponseBody> listAllMessageTypes() {
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        return api.listAllMessageType(jsonObject.toString());
    }

    /**
     * 根据类型与状态获取消息列表
     *
     * @param typeID
     * @param pageNum
     * @param pageSize
     * @param status
     * @return
     */

    public static Call<ResponseBody> requestMessageListByTypeAndStatus(String typeID, int pageNum, int pageSize, int status) {
        // Sends the same body as requestMessageListByType plus an integer status, posted to the
        // listall endpoint instead.
        MessageApi api = ApiClient.create(getBaseUrl(), MessageApi.class);
        if (api == null) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("typeid", typeID);
        jsonObject.addProperty("currentpageindex", pageNum);
        jsonObject.addProperty("pagesize", pageSize);
        jsonObject.addProperty("channelid", MessageManager.getInstance().getConfig().channelid);
        jsonObject.addProperty("status", status);
        return api.listMessageByTypeWithStatus(jsonObject.toString());
    }

}
