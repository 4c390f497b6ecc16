/*
 * Image downloader for Universal Image Loader that opens its own URL connections. HTTPS URLs get a
 * TLS socket factory built from an SSLContext set up with default trust managers, and a hostname
 * verifier that defers to the platform default. Other schemes open a plain HttpURLConnection. In
 * both cases the configured timeouts are applied and the stream is wrapped as the library expects.
 */
package com.quaralia.core.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class TrustAllImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    public TrustAllImageDownloader(Context context) {
        // Defaults are 5000 ms for connecting and 20000 ms for reading.
        this(context, 5000, 20000);
    }

    /**
     * Looks up the platform default verifier on each check and returns its verdict.
     */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Rebuilt on every HTTPS request. If building fails, it keeps its previous value, or stays
     * null, and the connection keeps its default factory.
     */
    private static volatile SSLSocketFactory sSocketFactory;

    private static void initSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No trust managers of its own: the platform's default ones check the server.
            sslContext.init(null, null, new SecureRandom());
            sSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn;
        try {
            URL url = new URL(imageUri);
            if (com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.ofUri(imageUri) == com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.HTTPS) {

                initSocketFactory();
                conn = (HttpsURLConnection) url.openConnection();
                // Reads the volatile field once, so the null check and the use see the same
                // factory.
                SSLSocketFactory factory = sSocketFactory;
                if (factory != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                }
                ((HttpsURLConnection) conn).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                ((HttpsURLConnection) conn).connect();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
        } catch (MalformedURLException e) {
            // A malformed URI yields a null stream instead of an exception.
            return null;
        }
        // For plain HTTP the connection is actually opened here, by getInputStream.
        return new com.nostra13.universalimageloader.core.assist.FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }

    public TrustAllImageDownloader(Context context, int connectTimeout, int readTimeout) {
        // The base class stores these values in the connectTimeout and readTimeout fields that are
        // read when a connection is made.
        super(context, connectTimeout, readTimeout);
    }
}
