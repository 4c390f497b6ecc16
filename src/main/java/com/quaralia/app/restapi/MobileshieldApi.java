/*
 * Declares the Retrofit form POST endpoints used by MobileshieldApiCall. Each takes one params
 * string, which MobileshieldApiCall fills with JSON holding a token and the request parameters.
 * Paths are resolved against the base URL given when the client is created.
 */
package com.quaralia.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MobileshieldApi {


    @POST("auth/upApplyCert")
    @FormUrlEncoded
    Call<ResponseBody> upApplyCert(@Field("params") String params);

    @POST("user/facereconize")
    @FormUrlEncoded
    Call<ResponseBody> getFaceReconize(@Field("params") String params);

    @POST("qrinfo/queryQRinfo")
    @FormUrlEncoded
    Call<ResponseBody> queryQRinfo(@Field("params") String params);


    @POST("common/validatecode ")
    @FormUrlEncoded
    Call<ResponseBody> validatecode(@Field("params") String params);

    @POST("admin/getuserinfo")
    @FormUrlEncoded
    Call<ResponseBody> getUserInfo(@Field("params") String params);

    @POST("common/SendSMSCode")
    @FormUrlEncoded
    Call<ResponseBody> sendSMSCode(@Field("params") String params);

}
