/*
 * Stand-in for android_extend's ExtByteArrayOutputStream (com.guo.android_extend; not served), written from its
 * caller (PreviewActivity): a ByteArrayOutputStream whose getByteArray() gives the bytes written, without a copy
 * when the buffer holds exactly those.
 */
package com.guo.android_extend.java;

import java.io.ByteArrayOutputStream;

public class ExtByteArrayOutputStream extends ByteArrayOutputStream {

    public synchronized byte[] getByteArray() {
        return count == buf.length ? buf : toByteArray();
    }
}
