package com.quaralia.core.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 功能：按级别打印 okhttp 请求和响应的日志（交给 okhttp 的 HttpLoggingInterceptor）
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Names must match HttpLoggingInterceptor.Level constants exactly, because setLevel maps them
     * by name.
     */
    public enum Level { NONE, BASIC, HEADERS, BODY }

    /**
     * Until setLevel is called, okhttp's default level NONE applies.
     */
    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor();

    public LoggingInterceptor setLevel(Level level) {
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
