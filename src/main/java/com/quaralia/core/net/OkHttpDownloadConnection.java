package com.quaralia.core.net;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

/**
 * 功能：OkDownload 的下载连接，通过 okhttp3 发出请求
 */
public class OkHttpDownloadConnection implements DownloadConnection, DownloadConnection.Connected {

    /**
     * Each instance carries one request; after execute, the Connected result is this same object.
     */
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttpDownloadConnection(OkHttpClient client, String url) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // okhttp rejects POST, PUT and similar methods without a body, so an empty body is
        // supplied. GET and HEAD get none.
        requestBuilder.method(method, HttpMethod.requiresRequestBody(method) ? okhttp3.RequestBody.create(null, new byte[0]) : null);
        return true;
    }

    @Override
    public Connected execute() throws IOException {
        // The built request is kept so the request-property getters report exactly what was sent.
        request = requestBuilder.build();
        response = client.newCall(request).execute();
        return this;
    }

    @Override
    public void release() {
        // Closing the body returns the connection to okhttp. Clearing both fields makes the
        // getters behave as before execute.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        response = null;
        request = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Before execute, or after release, headers come from a fresh build of the builder.
        return (request != null ? request.headers() : requestBuilder.build().headers()).toMultimap();
    }

    @Override
    public String getRequestProperty(String key) {
        return (request != null ? request : requestBuilder.build()).header(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) throw new IOException("Please invoke execute first!");
        return response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) throw new IOException("Please invoke execute first!");
        ResponseBody body = response.body();
        if (body == null) throw new IOException("no body found on response!");
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Returns null before execute, unlike getResponseCode, which throws.
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public String getRedirectLocation() {
        // Reports the final URL only when a redirect was followed and the final response
        // succeeded; otherwise null.
        Response prior = response == null ? null : response.priorResponse();
        if (prior != null && response.isSuccessful() && prior.isRedirect()) {
            return response.request().url().toString();
        }
        return null;
    }
}
