/*
 * Retrofit declaration of one multipart POST to the relative path "uploadattach_v7". It sends six
 * named text parts and one file part, and returns the raw response body without parsing it.
 */
package com.quaralia.ejs.upload;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Api
 */

public interface UploadApi {
    @Multipart
    @POST("uploadattach_v7")
    Call<ResponseBody> uploadAttach(@Part("attachfilename") RequestBody attachfilename,
                             @Part("contenttype") RequestBody contenttype,
                             @Part("documenttype") RequestBody documenttype,
                             @Part("clienttag") RequestBody tag,
                             @Part("clientinfo") RequestBody clientinfo,
                             @Part("clientguid") RequestBody clientguid,
                             @Part MultipartBody.Part photo);
}
