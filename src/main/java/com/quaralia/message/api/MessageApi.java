/*
 * Declares the Retrofit endpoints of the message REST service. Every method posts a form-encoded
 * body with a single field named params, which carries a JSON object serialized to a string. Each
 * returns an unexecuted Call whose raw ResponseBody the caller must parse. Paths are relative, so
 * they resolve against the base URL given when the proxy is built.
 */
package com.quaralia.message.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApi {
    /**
     * 读取用户消息列表
     */
    @FormUrlEncoded
    @POST("listmessagebytype_v7")
    Call<ResponseBody> listMessageByType(@Field("params") String params);

    /**
     * 读取「类型对应的第一条消息」列表
     */
    @FormUrlEncoded
    @POST("listfirstmessageeachtype_v7")
    Call<ResponseBody> listFirstMessageEachType(@Field("params") String params);


    @FormUrlEncoded
    @POST("setistop_v7")
    Call<ResponseBody> setIsTop(@Field("params") String params);

    @FormUrlEncoded
    @POST("setisenable_v7")
    Call<ResponseBody> setIsEnable(@Field("params") String params);

    @FormUrlEncoded
    @POST("setstatus_v7")
    Call<ResponseBody> setStatus(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessage_v7")
    Call<ResponseBody> deleteMessages(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessagebytype_v7")
    Call<ResponseBody> deleteMessageByType(@Field("params") String params);

    @FormUrlEncoded
    @POST("getstatus_v7")
    Call<ResponseBody> getStatus(@Field("params") String params);

    @FormUrlEncoded
    @POST("getisenable_v7")
    Call<ResponseBody> getIsEnable(@Field("params") String params);

    /**
     * Posts to the listall path; MessageRequests uses it for the paged list that also filters by
     * an integer status.
     */
    @FormUrlEncoded
    @POST("listallmessagebytype_v7")
    Call<ResponseBody> listMessageByTypeWithStatus(@Field("params") String params);

    /**
     * Changes the status of every message of one type in a single request.
     */
    @FormUrlEncoded
    @POST("updateallmessagebytype_v7")
    Call<ResponseBody> updateAllMessageByType(@Field("params") String params);

    @FormUrlEncoded
    @POST("listallmessagetype_v7")
    Call<ResponseBody> listAllMessageType(@Field("params") String params);

    @FormUrlEncoded
    @POST("updateiosdevicenum_v7")
    Call<ResponseBody> updateIosDeviceNum(@Field("params") String params);

}
