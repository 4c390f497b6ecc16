/*
 * Declares the Retrofit form POST endpoints used by EmpApiCall. Every method sends one JSON string
 * in the form field params and returns the raw response body. Paths are relative to the base URL
 * given when the client is created.
 */
package com.quaralia.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IEmpApi {
    @POST("uploaderrorlog")
    @FormUrlEncoded
    Call<ResponseBody> uploaderrorlog(@Field("params") String params);

    @POST("update")
    @FormUrlEncoded
    Call<ResponseBody> update(@Field("params") String params);

    @POST("feedback")
    @FormUrlEncoded
    Call<ResponseBody> feedback(@Field("params") String params);

    @POST("modulelist")
    @FormUrlEncoded
    Call<ResponseBody> modulelist(@Field("params") String params);

    @POST("checkUser")
    @FormUrlEncoded
    Call<ResponseBody> checkUser(@Field("params") String params);


    @POST("getAppParams")
    @FormUrlEncoded
    Call<ResponseBody> getAppParams(@Field("params") String params);


}
