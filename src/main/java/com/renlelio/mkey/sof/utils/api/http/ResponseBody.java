package com.renlelio.mkey.sof.utils.api.http;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSource;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The raw bytes of a response body, read from a {@link BufferedSource}.
 */
public abstract class ResponseBody implements Closeable {

    /**
     * Falls back to UTF-8 when there is no content type or when it carries no charset.
     */
    private Charset charset() {
        MediaType contentType = contentType();
        return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }


    /** Source of bytes for the body of this response. */
    public abstract BufferedSource source();

    /**
     * Returns the number of bytes in the response body or -1 if it is unknown.
     */
    public abstract long contentLength();

    /**
     * Returns the content type of this response, or null if one is not specified.
     */
    public abstract MediaType contentType();

    /**
     * Returns the response as a byte array.
     *
     * <p>If the declared {@code Content-Length} is not -1, it must match the number of bytes
     * actually read or an {@link IOException} will be thrown.
     *
     * @throws IOException if the {@code Content-Length} is too large to fit in a byte array.
     */
    public final byte[] bytes() throws IOException {
        long contentLength = contentLength();
        // Checked before reading so an oversized declared body is never buffered. A length of -1
        // (unknown) passes and is read in full.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IOException("Cannot buffer entire body for content length: " + contentLength);
        }

        BufferedSource source = source();
        byte[] bytes;
        try {
            bytes = source.readByteArray();
        } finally {
            // The source is closed even if reading throws, so the body can be read only once.
            Util.closeQuietly(source);
        }
        // Checked after reading, so a length mismatch throws even though all the bytes were read.
        if (contentLength != -1 && contentLength != bytes.length) {
            throw new IOException("Content-Length and stream length disagree");
        }
        return bytes;
    }

    /**
     * Closes the source of this response body, ignoring failures.
     */
    @Override
    public void close() {
        Util.closeQuietly(source());
    }

    /**
     * Returns the response decoded with the charset of the content type. If there is no content
     * type, or it lacks a charset, the body is decoded as UTF-8.
     */
    public final String string() throws IOException {
        // Goes through bytes(), so the same length checks and closing apply.
        return new String(bytes(), charset().name());
    }
}
