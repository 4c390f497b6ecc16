package com.quaralia.core.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 功能：应用 HTTPS 连接使用的 SSLSocketFactory 和主机名校验（系统默认的证书信任和校验）
 */
public class HttpsSupport {

    /**
     * Returns the process-wide defaults, so a change through HttpsURLConnection.setDefault* also
     * changes what this returns.
     */
    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
