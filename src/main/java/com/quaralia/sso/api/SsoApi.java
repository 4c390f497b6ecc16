/*
 * Retrofit declarations for three form-encoded POST endpoints, resolved against the base URL the
 * caller chooses; the token endpoint serves both password and refresh-token grants, and each call
 * returns the raw response body.
 */
package com.quaralia.sso.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface SsoApi {

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("oauth2/token")
    Call<ResponseBody> requestToken(@FieldMap Map<String, String> fields);

    //获取一次性密码
    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Call<ResponseBody> getOneTimePassword(@FieldMap Map<String, String> fields);

    //cancelauthorize
    @FormUrlEncoded
    @POST("oauth2/cancelauthorize")
    Call<ResponseBody> cancelAuthorize(@FieldMap Map<String, String> fields);

}
