/*
 * Dispatches message-centre operations named by the method entry of a parameter map. Most
 * operations check their inputs with checkParams, build a Retrofit call through MessageRequests
 * and send it with SimpleRequest, handing the parsed JsonObject to the caller's ResponseCallback.
 * Operations that change per-type settings (delete by type, top, no-disturb, enable-and-top) wrap
 * the callback so that MessageStore is updated only after the server succeeds. getLastMsg keeps
 * one reusable call in a field and routes its reply through MessageListCallback, which parses on
 * the shared taskRunner. Two methods only start or stop MessageMqttService.
 */
package com.quaralia.message.plugin;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.message.db.MessageStore;
import com.quaralia.message.api.MessageRequests;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.plugin.PluginTask;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.Map;

public class MessagePlugin extends PluginTask {

    /**
     * Call for the latest message of each type, built once in getLastMsg and cloned whenever it is
     * reused.
     */
    private Call<ResponseBody> request;
    /**
     * Package-private so MessageListCallback can create it on first use and run list parsing on
     * it. It stays null until the first getLastMsg response.
     */
    TaskRunner taskRunner;

    @Override
    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // The map itself is checked first, and if checkParams rejects it nothing is dispatched.
        // All keys are read up front, and a missing key is simply null for the handlers below to
        // check.
        if (!checkParams(params, callback)) {
            return;
        }
        String method = params.get("method");
        String typeId = params.get("typeid");
        String messageguid = params.get("messageguid");
        String istop = params.get("istop");
        String currentpageindex = params.get("currentpageindex");
        String pagesize = params.get("pagesize");
        String isnodisturb = params.get("isnodisturb");
        String status = params.get("status");
        String devicenumber = params.get("devicenumber");
        // The first eleven names are compared case-insensitively. A null or unknown method matches
        // no branch and ends in sendParamError.
        if ("getLastMsg".equalsIgnoreCase(method)) {
            getLastMsg(context, callback);
        } else if ("deleteMsgByTypeId".equalsIgnoreCase(method)) {
            deleteMsgByTypeId(context, typeId, callback);
        } else if ("setMsgTop".equalsIgnoreCase(method)) {
            setMsgTop(context, typeId, istop, callback);
        } else if ("getStatus".equalsIgnoreCase(method)) {
            getStatus(context, messageguid, callback);
        } else if ("getHistoryMsg".equalsIgnoreCase(method)) {
            getHistoryMsg(context, typeId, currentpageindex, pagesize, callback);
        } else if ("getEnableAndTop".equalsIgnoreCase(method)) {
            getEnableAndTop(context, typeId, callback);
        } else if ("setMsgNoDisturb".equalsIgnoreCase(method)) {
            setMsgNoDisturb(context, typeId, isnodisturb, callback);
        } else if ("deleteMsgByMsgGuid".equalsIgnoreCase(method)) {
            deleteMsgByMsgGuid(context, messageguid, callback);
        } else if ("registerMqttPush".equalsIgnoreCase(method)) {
            // Success is reported with a null body right after asking the system to start the
            // service; it does not wait for the MQTT connection.
            MessageMqttService.startMqttService(context);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("unRegisterMqttPush".equalsIgnoreCase(method)) {
            // Stopping also clears the manager's MQTT options inside stopMqttService, before this
            // replies with a null body.
            MessageMqttService.stopMqttService(context);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("getAllMsgType".equalsIgnoreCase(method)) {
            getAllMsgType(context, callback);
        }else if("getHistoryMsgByStatus".equals(method)){
            getHistoryMsgByStatus(context,typeId,currentpageindex,pagesize,status,callback);
        }
        else if ("setStatusByMessageguid".equals(method)) {
            setStatusByMessageguid(context, messageguid, status ,callback);
        }
        else if ("setStatusByTypeid".equals(method)) {
            setStatusByTypeid(context, typeId, status ,callback);
        }
        else if("updateDeviceNum".equals(method)){
            // Unlike the other branches, this one passes no Context.
            updateDeviceNum(devicenumber,callback);
        }
        else {
            sendParamError(callback);
        }
    }

    /**
     * 更新消息状态
     *
     * @param context
     */
    private void setStatusByTypeid(Context context, String typeId, String status,ResponseCallback<JsonObject> callback) {
        // Only typeId is checked. status itself is not checked; it goes through toIntOrDefault
        // with 1 as the fallback before the type-wide update is built.
        if (!checkParams(typeId, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.updateAllMessagesByType(typeId,ValueUtils.toIntOrDefault(status,1));
        // The built call is also run through checkParams before it is sent; every request built in
        // this class gets the same guard.
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest = new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * 更新消息状态
     *
     * @param context
     */
    private void setStatusByMessageguid(Context context, String messageguid, String status,ResponseCallback<JsonObject> callback) {
        // Same flow as setStatusByTypeid but for a single message; the reply goes to the caller
        // unchanged and MessageStore is not touched.
        if (!checkParams(messageguid, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.setMessageStatus(messageguid,ValueUtils.toIntOrDefault(status,1));
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest = new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * Deletes all messages of one type on the server. The cached rows for that typeId are removed
     * only after the server succeeds, so a failed request leaves the local copy intact.
     */
    private void deleteMsgByTypeId(Context context, String typeId, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.deleteMessagesByType(typeId);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        MessageStore.deleteByTypeId(typeId);
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(i, s, jsonObject);
                        }
                    }
                });
        simpleRequest.call();
    }

    /**
     * Sends the no-disturb flag through setMessageIsEnable with isnodisturb as given, and mirrors
     * it into MessageStore only after success.
     */
    private void setMsgNoDisturb(Context context, String typeId, String isnodisturb, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.setMessageIsEnable(typeId, isnodisturb);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        MessageStore.setNoDisturb(typeId, isnodisturb);
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(i, s, jsonObject);
                        }
                    }
                });
        simpleRequest.call();
    }

    /**
     * Both typeId and istop must pass checkParams here. On success the same istop string is stored
     * locally with setTop before the caller is answered.
     */
    private void setMsgTop(Context context, String typeId, String istop, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        if (!checkParams(istop, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.setMessageIsTop(typeId,istop);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        MessageStore.setTop(typeId, istop);
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(i, s, jsonObject);
                        }
                    }
                });
        simpleRequest.call();
    }

    private void getHistoryMsg(Context context, String typeId, String currentpageindex, String pagesize, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        if (!checkParams(currentpageindex, callback)) {
            return;
        }
        if (!checkParams(pagesize, callback)) {
            return;
        }
        // Both values use 0 as the fallback, so the check below rejects them unless each is at
        // least 1. For example, currentpageindex "0" with pagesize "20" gives index 0 and a
        // parameter error.
        int size = ValueUtils.toIntOrDefault(pagesize, 0);
        int index = ValueUtils.toIntOrDefault(currentpageindex, 0);
        if (index < 1 || size < 1) {
            sendParamError(callback);
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.requestMessageListByType(typeId, index, size);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * Reads the top and enable flags for one type and caches them with setTopAndEnable. The caller
     * is answered with only the info object, not the whole response.
     */
    private void getEnableAndTop(Context context, String typeId, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.getMessageIsEnable(typeId);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        JsonObject objectInfo =
                                jsonObject.get("info").getAsJsonObject();
                        MessageBean messageBean = new MessageBean();
                        if (objectInfo != null) {
                            // Both flags are read as ints and saved together, so info needs istop
                            // and isenable as numbers.
                            messageBean.istop = objectInfo.get("istop").getAsInt();
                            messageBean.isenable = objectInfo.get("isenable").getAsInt();
                            MessageStore.setTopAndEnable(typeId, messageBean.istop, messageBean.isenable);
                        }
                        if (callback != null) {
                            callback.onResponse(objectInfo);
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(i, s, jsonObject);
                        }
                    }
                });
        simpleRequest.call();
    }

    /**
     * Status lookup for a single message; the response goes to the caller as is.
     */
    private void getStatus(Context context, String messageguid, ResponseCallback<JsonObject> callback) {
        if (!checkParams(messageguid, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.getMessageStatus(messageguid);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }


    private void getLastMsg(Context context, ResponseCallback<JsonObject> callback) {
        // A Retrofit call can run only once, so an executed call is cloned into a fresh copy; on
        // the first use it is built from MessageRequests. Because the field is reused, repeated
        // calls send the same request.
        if (request == null) {
            request = MessageRequests.requestFirstMessageOfEachType();
        } else if (request.isExecuted()) {
            request = request.clone();
        }
        if (!checkParams(request, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, request, new MessageListCallback(this, callback));
        simpleRequest.call();
    }


    /**
     * 获取所有消息类别
     *
     * @param context
     * @param callback
     */
    private void getAllMsgType(Context context, ResponseCallback<JsonObject> callback) {
        // No parameters are needed, so only the built call is checked.
        Call<ResponseBody> req
                = MessageRequests.listAllMessageTypes();
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * 获取指定消息状态的消息
     * @param context
     * @param typeId
     * @param currentpageindex
     * @param pagesize
     * @param callback
     */
    private void getHistoryMsgByStatus(Context context, String typeId, String currentpageindex, String pagesize,String status, ResponseCallback<JsonObject> callback) {
        if (!checkParams(typeId, callback)) {
            return;
        }
        if (!checkParams(currentpageindex, callback)) {
            return;
        }
        if (!checkParams(pagesize, callback)) {
            return;
        }
        int size = ValueUtils.toIntOrDefault(pagesize, 0);
        int index = ValueUtils.toIntOrDefault(currentpageindex, 0);
        // status falls back to 1. index and size fall back to 0 and, as in getHistoryMsg, must
        // then be at least 1.
        int statusInt = ValueUtils.toIntOrDefault(status, 1);
        if (index < 1 || size < 1) {
            sendParamError(callback);
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.requestMessageListByTypeAndStatus(typeId, index, size,statusInt);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * Removes one message on the server by wrapping its guid in a one-element array. Unlike
     * deleteMsgByTypeId, this does not update MessageStore.
     */
    private void deleteMsgByMsgGuid(Context context, String messageguid, ResponseCallback<JsonObject> callback) {
        if (!checkParams(messageguid, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.deleteMessageList(new String[]{messageguid});
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(context, req, callback);
        simpleRequest.call();
    }

    /**
     * 更新devicenumber
     * @param callback
     */
    private void updateDeviceNum(String deviceNum, ResponseCallback<JsonObject> callback){
        if (!checkParams(deviceNum, callback)) {
            return;
        }
        Call<ResponseBody> req
                = MessageRequests.updateIosDeviceNum(deviceNum);
        if (!checkParams(req, callback)) {
            return;
        }
        SimpleRequest simpleRequest =
                new SimpleRequest(req, callback);
        simpleRequest.call();
    }


}
