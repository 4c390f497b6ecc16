package com.quaralia.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.support.AppSession;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 功能：创建 retrofit 接口实例；带认证的接口在每个请求上加当前用户的 Authorization 头
 */
public class ApiClient {

    public static final MediaType FILE_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private static OkHttpClient client;
    private static OkHttpClient authClient;

    /** 带认证的接口，地址不合法时返回 null */
    public static <T> T create(String baseUrl, Class<T> service) {
        return createAuthService(baseUrl, service);
    }

    public static <T> T createAuthService(String baseUrl, Class<T> service) {
        return create(baseUrl, service, getClient(true));
    }

    /** 不带认证的接口（如获取 token） */
    public static <T> T createService(String baseUrl, Class<T> service) {
        return create(baseUrl, service, getClient(false));
    }

    public static String getAuthorization() {
        return "Bearer " + AppSession.getInstance().getUserToken().optString("access_token");
    }

    /** 地址是否在平台或业务服务的主机上：用户的 Authorization 头只发往这两处 */
    public static boolean isOwnServer(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(hostOf(AppSession.getInstance().getPlatformUrl()))
                || host.equals(hostOf(AppSession.getInstance().getBusinessRestUrl())));
    }

    private static String hostOf(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(TEXT_MEDIA_TYPE, value);
    }

    private static <T> T create(String baseUrl, Class<T> service, OkHttpClient okHttpClient) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        try {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(okHttpClient)
                    .build()
                    .create(service);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static synchronized OkHttpClient getClient(boolean auth) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            authClient = client.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", getAuthorization()).build();
                    return chain.proceed(request);
                }
            }).build();
        }
        return auth ? authClient : client;
    }
}
