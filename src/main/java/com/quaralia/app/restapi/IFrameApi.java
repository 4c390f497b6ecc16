/*
 * Declares the Retrofit endpoints used by FrameApiCall: a form POST for corner-count tips, a POST
 * to a full caller-given URL, and a multipart attachment upload.
 */
package com.quaralia.app.restapi;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface IFrameApi {


    @POST("getcornercountlist_v7")
    @FormUrlEncoded
    Call<ResponseBody> getTips(@Field("params") String params);

    @POST
    Call<ResponseBody> getModuleTips(@Url String url);

    /**
     * Sends six named text parts and one file part. The file part's form name is set by whoever
     * builds the MultipartBody.Part.
     */
    @POST("uploadattach_v7")
    @Multipart
    Call<ResponseBody> uploadAttach(@Part("attachfilename") RequestBody attachfilename,
                         @Part("contenttype") RequestBody contentType,
                         @Part("documenttype") RequestBody documenttype,
                         @Part("clienttag") RequestBody clienttag,
                         @Part("clientinfo") RequestBody clientinfo,
                         @Part("clientguid") RequestBody clientguid,
                         @Part MultipartBody.Part file
                         );
}
