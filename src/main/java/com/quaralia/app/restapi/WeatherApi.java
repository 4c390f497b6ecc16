/*
 * Declares two Retrofit calls: a GET to a full caller-given URL, and a form POST to weather that
 * carries one params string.
 */
package com.quaralia.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface WeatherApi {
    @GET
    Call<ResponseBody> getTips(@Url String url);

    @POST("weather")
    @FormUrlEncoded
    Call<ResponseBody> getWeather(@Field("params") String params);
}
