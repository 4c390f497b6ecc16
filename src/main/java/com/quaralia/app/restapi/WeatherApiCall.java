/*
 * Builds a Retrofit call for weather data. getWeatherInfo puts the city into a one-field JSON
 * object, turns it into a string, and passes it to WeatherApi.getWeather. The service comes from
 * ApiClient for the session's business REST URL. The other helpers build an OkHttp client that
 * adds ApiClient's Authorization value to each request, and turn a request body into UTF-8 text.
 */
package com.quaralia.app.restapi;

import android.support.annotation.NonNull;

import com.quaralia.core.net.ApiClient;
import com.quaralia.core.net.LoggingInterceptor;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.google.gson.JsonObject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WeatherApiCall {

    /**
     * The connect timeout is 20 s and the read timeout is 30 s. When SimpleRequest.NEED_LOG is
     * set, a BODY-level logging interceptor also logs request and response bodies.
     */
    private static OkHttpClient.Builder getBaseHeader() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
        httpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        if (SimpleRequest.NEED_LOG) {
            LoggingInterceptor interceptor = new LoggingInterceptor();
            interceptor.setLevel(LoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(interceptor);
        }
        return httpClientBuilder;
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8. A null body gives an
     * empty string, and a write failure returns the exception's text instead of throwing.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return e.toString();
        }
    }

    private static String getDefalutBaseUrl() {
        String url = AppSession.getInstance().getBusinessRestUrl();

        // Adds a trailing slash so relative endpoint paths resolve under the base path: a URL
        // ending in "/api" becomes "/api/". A null URL is returned unchanged.
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }

        return url;
    }

    private static OkHttpClient getRequestHeader() {
        OkHttpClient.Builder httpClientBuilder = getBaseHeader();
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request.Builder bl = chain.request().newBuilder();
                // The value is read again on every request, so a changed authorization applies
                // without rebuilding the client. header() replaces any Authorization header
                // already present.
                bl.header("Authorization", ApiClient.getAuthorization());
                bl.build();
                Request final_request = bl.build();
                Response response = chain.proceed(final_request);
                return response;
            }
        });

        return httpClientBuilder.build();
    }

    public static Call<ResponseBody> getWeatherInfo(String city){
        JsonObject params = new JsonObject();
        params.addProperty("city", city);
        return ApiClient.create(getDefalutBaseUrl(),WeatherApi.class).getWeather(params.toString());
    }
}
